/*
 * Ashley entity listener that forwards each added entity to RenderSystem.attachState and each
 * removed one to detachState.
 */
package game.level;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

class RenderSystemListener implements EntityListener {
    final RenderSystem system;

    RenderSystemListener(RenderSystem system) {
        this.system = system;
    }

    @Override
    public void entityAdded(Entity entity) {
        this.system.attachState(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        this.system.detachState(entity);
    }
}
