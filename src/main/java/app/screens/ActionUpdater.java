package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that passes its pickup type, the updated entity and delta to
 * ShopScreen2.scaleSlot.
 */
public final class ActionUpdater implements EntityAction {
    private final ShopScreen2 action;
    private final PickupType source;

    public ActionUpdater(ShopScreen2 action, PickupType source) {
        this.action = action;
        this.source = source;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        action.scaleSlot(source, entity, delta);
    }
}
