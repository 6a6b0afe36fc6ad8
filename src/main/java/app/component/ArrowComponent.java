/*
 * Ashley entity component that carries one arrow's direction as a plain field, with a getter and
 * setter and no other behaviour.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class ArrowComponent implements Component {

    /**
     * Stays null until setDirection is called.
     */
    private ArrowDirection direction;

    public ArrowDirection getDirection() {
        return direction;
    }

    public void setDirection(ArrowDirection direction) {
        this.direction = direction;
    }
}
