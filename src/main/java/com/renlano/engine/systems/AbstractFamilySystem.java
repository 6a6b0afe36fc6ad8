/*
 * Mirrors the engine's entities of one family into a public list that subclasses iterate in
 * update. On attach, the list is seeded with the family's current members. A listener then adds
 * and removes entities as the engine reports them. On detach, the listener is unregistered and the
 * list cleared, so subclasses only have to supply the family.
 */
package com.renlano.engine.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;

import java.util.LinkedList;

/**
 * Keeps {@link #entities} in sync with the entities of {@link #getFamily()} while attached to an engine.
 */
public abstract class AbstractFamilySystem extends EntitySystem {
    public final LinkedList<Entity> entities = new LinkedList<>();

    private final FamilyListener listener = new FamilyListener(this);

    @Override
    public final void addedToEngine(Engine engine) {
        for (var entity : engine.getEntitiesFor(getFamily())) {
            entities.add(entity);
        }
        // The listener is registered only after the seeding loop, which covers the entities
        // already present at attach time.
        engine.addEntityListener(getFamily(), listener);
    }

    @Override
    public final void removedFromEngine(Engine engine) {
        // Unregistering the listener before clearing means no callback can refill the list once it
        // has been emptied.
        engine.removeEntityListener(listener);
        entities.clear();
    }

    public abstract Family getFamily();

    private static final class FamilyListener implements EntityListener {
        final AbstractFamilySystem system;

        FamilyListener(AbstractFamilySystem system) {
            this.system = system;
        }

        @Override
        public final void entityAdded(Entity entity) {
            this.system.entities.add(entity);
        }

        @Override
        public final void entityRemoved(Entity entity) {
            this.system.entities.remove(entity);
        }
    }
}
