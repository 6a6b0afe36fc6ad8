/*
 * Opens a reward chest in the gift panel and keeps the chest and its badge laid out against the
 * camera viewport. apply marks the chest as opened, lifts the badge to half the viewport height
 * below the origin and switches the icon to the "chest" atlas region with index 2. fire recomputes
 * sizes and positions from the current viewport and reads the same opened flag, so a later fire
 * keeps the badge lifted instead of returning it to its lower resting height.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.DurationAction;
import app.component.EntityEvent;
import app.component.RegionHolder;
import app.component.VectorComponent;
import app.expression.AssetCache;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class ChestOpener extends DurationAction implements EntityEvent {
    final GiftPanel screen;
    /**
     * Set only by apply and never cleared here; fire reads it to choose the badge height.
     */
    boolean opened = false;

    ChestOpener(GiftPanel screen, float duration) {
        super(duration);
        this.screen = screen;
    }

    @Override
    public void apply(float time, Entity entity) {
        opened = true;
        VectorComponent vectorComponent = (VectorComponent) screen.chestBadge.getComponent(VectorComponent.class);
        vectorComponent.setY(-screen.camera.viewportHeight / 2);
        ((RegionHolder) screen.chestIcon.getComponent(RegionHolder.class))
                .setRegion(AssetCache.getAtlas("gfx/gameplay.pack").findRegion("chest", 2));
    }

    @Override
    public void fire(Entity entity, Object... args) {
        // The chest side is 40 percent of the smaller viewport side, so 800 by 600 gives 240; the
        // value is stored on the screen, where MenuRow also writes it.
        screen.chestSize = Math.min(screen.camera.viewportHeight, screen.camera.viewportWidth) * 0.4f;
        ((DimensionComponent) ComponentMappers.dimensions.get(entity)).setSize(screen.chestSize, screen.chestSize);
        ((DimensionComponent) ComponentMappers.dimensions.get(screen.chestBadge)).setSize(screen.chestSize, screen.chestSize);
        float liftedY = -screen.camera.viewportHeight / 2;
        float centerX = screen.camera.viewportWidth / 2;
        // With a viewport 600 high and a chest of 240, liftedY is -300 and permanentY is -840, so
        // an unopened badge sits a full viewport plus a chest lower.
        float permanentY = -(screen.chestSize + screen.camera.viewportHeight);
        ((VectorComponent) ComponentMappers.vectors.get(entity))
                .setAll(screen.camera.viewportWidth / 2, liftedY, -1004.0f);
        ((VectorComponent) ComponentMappers.vectors.get(screen.chestBadge))
                .setAll(centerX, opened ? liftedY : permanentY, -1002.0f);
    }
}
