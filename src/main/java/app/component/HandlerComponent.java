package app.component;

import com.badlogic.ashley.core.Component;

public class HandlerComponent implements Component {

    /**
     * Stays null until setHandler is called.
     */
    private Direction2 handler;

    public Direction2 getHandler() {
        return handler;
    }

    public void setHandler(Direction2 handler) {
        this.handler = handler;
    }
}
