/*
 * setMarked adds or removes the Marked tag on every entity given, checking first so that no entity
 * gets it twice.
 */
package app.component;

import app.expression.ComponentMappers;
import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class Marked implements Component {

    /**
     * One shared instance is added to every marked entity, which works because the tag holds no
     * state.
     */
    private static final Marked INSTANCE = new Marked();

    public static void setMarked(boolean set, Entity... entities) {
        for (Entity e : entities) {
            boolean contains = ComponentMappers.marked.has(e);
            if (set) {
                if (!contains) {
                    e.add(INSTANCE);
                }
            } else if (contains) {
                e.remove(Marked.class);
            }
        }
    }
}
