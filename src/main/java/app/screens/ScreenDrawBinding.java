package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Each frame hands its entity and delta to LocalMapsScreen.updateScrollButton; start passes the
 * binding to Sequences.apply.
 */
public final class ScreenDrawBinding implements EntityAction {

    private final LocalMapsScreen screen;

    public ScreenDrawBinding(LocalMapsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        screen.updateScrollButton(entity, delta);
    }
}
