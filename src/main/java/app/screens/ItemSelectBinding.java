package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Binds one bank slot's frame to BankScreen, so every frame the frame turns green when its item
 * is selected and gray otherwise.
 */
public final class ItemSelectBinding implements EntityAction {

    private final BankScreen screen;
    private final PickupType item;

    public ItemSelectBinding(BankScreen screen, PickupType item) {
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
