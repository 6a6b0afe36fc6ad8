/*
 * The ACTIONS entities are copied into a set on attach and then kept current by an
 * EntitySetListener registered for that family; detaching unregisters it and empties the set.
 */
package game.level;

import app.expression.EntityFamilies;
import app.component.ActionComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Calls the ActionComponent of each ACTIONS entity every frame; entities lacking one are
 * skipped.
 */
public class TrackedEntitySystem extends EntitySystem {
    /**
     * A CopyOnWriteArraySet, so the loop in update walks a snapshot, and actions that add or
     * remove entities mid-frame do not break it.
     */
    private final Set entities;
    private final EntitySetListener listener;

    public TrackedEntitySystem() {
        this.entities = new CopyOnWriteArraySet();
        this.listener = new EntitySetListener(this.entities);
    }

    public void addedToEngine(Engine engine) {
        Set es = this.entities;
        for (Object e : engine.getEntitiesFor(EntityFamilies.ACTIONS)) {
            es.add((Entity) e);
        }
        engine.addEntityListener(EntityFamilies.ACTIONS, listener);
    }

    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(listener);
        this.entities.clear();
    }

    public void update(float deltaTime) {
        // Each entity's ActionComponent runs in turn, in the set's insertion order.
        for (Entity entity : (Set<Entity>) entities) {
            if (entity != null) {
                ActionComponent actionComponent = entity.getComponent(ActionComponent.class);
                if (actionComponent != null) {
                    actionComponent.update(entity, deltaTime);
                }
            }
        }
    }
}
