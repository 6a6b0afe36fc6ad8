/*
 * Callback fired with an entity and any number of extra arguments.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public interface EntityEvent {
    void fire(Entity entity, Object... args);
}
