/*
 * Plays a short cursor animation on an entity. start attaches a RegionHolder, and update advances
 * it each time more than 0.12 of delta has built up, until it detaches the holder. The normal or
 * the error art is chosen from the entity's FlagComponent.
 */
package app.screens;

import app.component.EntityAction;
import app.component.FlagComponent;
import app.component.RegionHolder;
import app.expression.AssetCache;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class CursorAnimation implements EntityAction {

    CursorAnimation(final GameScreen screen) {
    }

    int   frame   = 100;
    float elapsed = 0  ;

    /**
     * The region index cycles 2, 1, 0 as frame goes 0, 1, 2, 3 and onward. The name is cursor, or
     * cursor-error when the flag is false.
     */
    private TextureRegion cursor(final Entity entity) {
        return AssetCache.getIndexedRegion("gfx/sprites.pack",
            new StringBuilder(         "cursor").append(
                            ((FlagComponent) ComponentMappers.FLAG.get(entity)).isFlag() ? "" : "-error").toString(),
            Math.abs((2    -     (frame   % 3))));
    }

    @Override public void start(final Entity entity) {
        elapsed = 0                                                                                   ;
        frame   = 0;
        final                                                    RegionHolder holder = new RegionHolder();
        holder.setRegion(                                                        cursor   (           entity) );
        entity.add                                                                     (     holder);
    }

    @Override public void update(final Entity entity, final float delta) {

        elapsed +=                                                                                 delta    ;
        final RegionHolder holder;

        if((holder    = (RegionHolder) ComponentMappers.REGION.get(entity)) != null) {

            if(elapsed > 0.12) {
                elapsed = 0;
                frame++;
                holder.setRegion(cursor(entity));
            }

            // The holder is dropped once frame reaches 7, after seven steps or about 0.84 of
            // accumulated delta. Without a holder, update does nothing further.
            if(frame > 6) {
                entity.remove(RegionHolder.class);
            }

        }
    }
}
