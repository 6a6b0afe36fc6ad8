package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Each frame hands its entity and delta to SaveFileScreen.updateScrollButton; start passes the
 * binding to Sequences.apply.
 */
public final class ScreenDrawBinding implements EntityAction {

    private final SaveFileScreen screen;

    public ScreenDrawBinding(SaveFileScreen screen) {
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
