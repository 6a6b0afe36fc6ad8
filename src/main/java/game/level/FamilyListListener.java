/*
 * Mirrors engine membership into a FamilySystem's entities list, adding each entity the engine
 * reports as added and removing each one reported as removed.
 */
package game.level;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

class FamilyListListener implements EntityListener {
    final FamilySystem owner;

    FamilyListListener(FamilySystem owner) {
        this.owner = owner;
    }

    @Override
    public void entityAdded(Entity e) {
        owner.entities.add(e);
    }

    @Override
    public void entityRemoved(Entity e) {
        owner.entities.remove(e);
    }
}
