package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Binds one shop slot's frame to ShopScreen2, so every frame the frame turns green when its item
 * is selected and gray otherwise.
 */
public final class ItemSelectBinding implements EntityAction {

    private final ShopScreen2 screen;
    private final PickupType item;

    public ItemSelectBinding(ShopScreen2 screen, PickupType item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        screen.frameSlot(item, entity, delta);
    }
}
