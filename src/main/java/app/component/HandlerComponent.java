package app.component;

import com.badlogic.ashley.core.Component;

public class HandlerComponent implements Component {

    /**
     * Stays null until setHandler is called.
     */
    private ArrowDirection handler;

    public ArrowDirection getHandler() {
        return handler;
    }

    public void setHandler(ArrowDirection handler) {
        this.handler = handler;
    }
}
