/*
 * Base for steps an entity runs in turn: apply changes the entity, and isDone reports completion
 * from elapsed time.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

// Abstract entity action
public abstract class Action {
    public abstract void apply(float delta, Entity entity);

    public abstract boolean isDone(float elapsed);
}
