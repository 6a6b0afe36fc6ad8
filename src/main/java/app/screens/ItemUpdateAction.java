/*
 * Drives a shop item display as an entity action. Once started through Sequences.apply, each
 * update passes the stored pickup type, count, entity and frame delta on to the shop screen's
 * updateAffordFrame, which does the display work.
 */
package app.screens;

import app.game.PickupType;
import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * An {@link EntityAction} which updates a shop item display.
 */
public final class ItemUpdateAction implements EntityAction {
   private final ShopScreen target;
   private final PickupType type;
   private final Integer value;
   
   public ItemUpdateAction(ShopScreen screen, PickupType type, Integer count) {
      this.target = screen;
      this.type = type;
      this.value = count;
   }

   @Override
   public void start(Entity entity) {
      Sequences.apply(this, entity);
   }
   
   @Override
   public final void update(Entity entity, float delta) {
      target.updateAffordFrame(type, value, entity, delta);
   }
}
