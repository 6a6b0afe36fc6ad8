/*
 * Assigns depth values each frame to every entity in the PLAYER_ANIMATIONS_OR_MAP_OBJECTS family.
 * Their VectorComponents are collected into positions on attach and kept current by a
 * ComponentListener. update sorts them and writes a falling z into each one, so it changes the
 * entity's own component directly.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DepthSortSystem extends EntitySystem {
    final List positions;
    private final EntityListener listener;
    private final Comparator comparator;

    public DepthSortSystem() {
        this.positions = new ArrayList();
        this.listener = new ComponentListener(this);
        // Orders by y descending, then by x ascending when y is equal; e.g. (1,5), (2,3), (1,3)
        // sorts to (1,5), (1,3), (2,3).
        this.comparator = (Comparator<VectorComponent>) (o1, o2) -> {
            if ((o1 == null) || (o2 == null)) {
                return -1;
            } else if (o1.getY() < o2.getY()) {
                return 1;
            } else if (o1.getY() > o2.getY()) {
                return -1;
            }
            else if (o1.getY() == o2.getY()) {
                if (o1.getX() > o2.getX()) {
                    return 1;
                } else if (o1.getX() < o2.getX()) {
                    return -1;
                }
            }
            return 0;
        };
    }

    public void addedToEngine(Engine engine) {
        List ps = this.positions;

        for (Entity o : engine.getEntitiesFor(EntityFamilies.PLAYER_ANIMATIONS_OR_MAP_OBJECTS)) {
            Entity e = o;
            ps.add(ComponentMappers.vectorMapper.get(e));
        }

        engine.addEntityListener(EntityFamilies.PLAYER_ANIMATIONS_OR_MAP_OBJECTS, this.listener);
    }

    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this.listener);
        this.positions.clear();
    }

    public void update(float deltaTime) {
        super.update(deltaTime);

        Collections.sort(this.positions, this.comparator);

        // Starts just below -10 and steps down 0.01 per entry: with the sort above, the three
        // positions get -10.01, -10.02 and -10.03 in that order.
        float z = -10F;
        for (Object value : this.positions) {
            VectorComponent position = (VectorComponent) value;
            z -= 0.01F;
            position.setZ(z);
        }

    }
}
