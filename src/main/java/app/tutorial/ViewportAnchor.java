/*
 * Entity action whose update defers to TutorialScreen.slideEntity, which spins the entity and
 * keeps it at the HUD's right edge, or off-screen while the game is paused.
 */
package app.tutorial;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

public final class ViewportAnchor implements EntityAction {
    private final TutorialScreen screen;

    public ViewportAnchor(final TutorialScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(final Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(final Entity entity, final float delta) {
        screen.slideEntity(entity, delta);
    }
}
