/*
 * Base for systems that loop over one family. On attach it copies the family's current entities
 * into a linked list and registers a FamilyListListener for that family, so subclasses' update
 * loops see later additions and removals. Detaching unregisters the listener and empties the list.
 */
package game.level;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;

import java.util.LinkedList;
import java.util.List;

abstract class FamilySystem extends EntitySystem {
    final List<Entity> entities = new LinkedList<>();
    private final EntityListener listener = new FamilyListListener(FamilySystem.this);

    @Override
    public void addedToEngine(Engine engine) {
        List es = this.entities;
        for (Object o : engine.getEntitiesFor(this.getFamily())) {
            Entity e = (Entity) o;
            es.add(e);
        }
        engine.addEntityListener(this.getFamily(), listener);
    }

    abstract Family getFamily();

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(listener);
        this.entities.clear();
    }

}
