/*
 * Holds one EntityEvent listener and forwards each fire call, with its arguments, to it.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class EventComponent implements Component {

    private EntityEvent listener;

    public void setListener(EntityEvent listener) {
        this.listener = listener;
    }

    /**
     * setListener must come first; with no listener set, this throws NullPointerException.
     */
    public void fire(Entity entity, Object... args) {
        listener.fire(entity, args);
    }
}
