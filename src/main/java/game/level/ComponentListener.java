/*
 * Keeps DepthSortSystem's positions list in step with the engine: each added entity's
 * VectorComponent is appended, and a removed entity's component is taken out of it.
 */
package game.level;

import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

class ComponentListener implements EntityListener {
    final DepthSortSystem owner;

    ComponentListener(DepthSortSystem owner) {
        this.owner = owner;
    }

    @Override
    public void entityAdded(Entity e) {
        owner.positions.add(ComponentMappers.vectorMapper.get(e));
    }

    @Override
    public void entityRemoved(Entity e) {
        owner.positions.remove(ComponentMappers.vectorMapper.get(e));
    }
}
