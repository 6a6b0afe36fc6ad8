package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

public final class DelegatingRenderSystem implements EntityAction {
    private final GameplayScreen screen;

    public DelegatingRenderSystem(GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity msg, float delta) {
        // Each update hands the message entity to the gameplay screen's slide.
        screen.slideMessage(msg, delta);
    }
}
