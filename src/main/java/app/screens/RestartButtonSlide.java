/*
 * A per-frame action that forwards the restart button and the frame delta to
 * GameplayScreen.slideRestartButton. start hands the action to Sequences.apply, and all of the
 * slide logic lives on the screen.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

public final class RestartButtonSlide implements EntityAction {
    private final GameplayScreen screen;

    public RestartButtonSlide(GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity button, float delta) {
        // Each update hands the restart button to the gameplay screen's slide.
        screen.slideRestartButton(button, delta);
    }
}
