package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that passes its pickup type, the updated entity and delta to
 * BankScreen.scaleSlot.
 */
public final class ActionUpdater implements EntityAction {
    private final BankScreen screen;
    private final PickupType source;

    public ActionUpdater(BankScreen screen, PickupType source) {
        this.screen = screen;
        this.source = source;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        screen.scaleSlot(source, entity, delta);
    }
}
