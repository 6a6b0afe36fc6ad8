/*
 * Callback that receives the frame time and the entity that owns it.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public interface EntityUpdater {
    void update(float delta, Entity e);
}
