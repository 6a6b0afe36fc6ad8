package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Each frame hands its entity and delta to LobbyScreen.updateBankVisibility; start passes the
 * binding to Sequences.apply.
 */
public final class ScreenUpdateBinding implements EntityAction {

    private final LobbyScreen screen;

    public ScreenUpdateBinding(LobbyScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        screen.updateBankVisibility(entity, delta);
    }
}
