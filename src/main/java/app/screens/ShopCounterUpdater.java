/*
 * Holds a shop, a pickup type and a target entity, all fixed at construction. start hands the
 * action and its entity to Sequences.apply, and each update passes the three fixed values, the
 * updated entity and delta to the shop.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that passes the elapsed value, along with the pickup type and target fixed at
 * construction, to ShopScreen.placeCounter.
 */
public final class ShopCounterUpdater implements EntityAction {
    private final ShopScreen shop;
    private final PickupType pickup;
    private final Entity target;

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        // The fixed target and the entity being updated are separate arguments, so the shop
        // receives both.
        this.shop.placeCounter(this.pickup, this.target, entity, delta);
    }

    public ShopCounterUpdater(ShopScreen shop, PickupType pickup, Entity target) {
        this.shop = shop;
        this.pickup = pickup;
        this.target = target;
    }
}
