package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Each frame is forwarded to the lobby's applyFocusEffect for target and the payload. start()
 * only passes itself and the payload to Sequences.apply.
 */
public final class DelegatingEntityListener implements EntityAction {

    public
    DelegatingEntityListener                     (
            final LobbyScreen screen        ,
            final Entity target) {
        this.screen = screen;
        this.target = target;
    }

    private final  LobbyScreen screen;
    private final           Entity target;

    @Override public void start(final Entity payload) {
        Sequences.apply(
                this, 
                payload);
    }

    @Override public final void update(final Entity payload, final float delta) {
        screen.applyFocusEffect(
                target, payload, delta);
    }
}
