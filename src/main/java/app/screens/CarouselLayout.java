/*
 * Lays out the entities held by an entity's EntityHolder as one horizontal row of equal cards when
 * fired with a width, and records the scroll bounds minX and maxX. Card height comes from the
 * width and the lobby's orientation, and card width comes from the first held entity's region
 * proportions. Each card that is not marked sits one step of 1.05 card widths right of the
 * previous one, and all cards share one y.
 */
package app.screens;

import static app.expression.ComponentMappers.dimensions;
import static app.expression.ComponentMappers.holders;
import static app.expression.ComponentMappers.marked;
import static app.expression.ComponentMappers.regions;
import static app.expression.ComponentMappers.vectors;

import app.component.EntityEvent;
import app.component.EntityHolder;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class CarouselLayout implements EntityEvent {
    /**
     * Left bound, half the viewport width minus one slot step; with a viewport of 720 and card
     * width 300 this is 360 - 315 = 45.
     */
    float minX;
    /**
     * Right bound, derived from where the slot walk ends, so it grows by one step for every
     * unmarked card.
     */
    float maxX;
    final LobbyScreen owner;

    CarouselLayout(LobbyScreen lobby) {
        owner = lobby;
    }

    @Override
    public void fire(Entity entity, Object... args) {
        // args[1] must be an Integer width. args[0] is not read.
        Integer width = (Integer) args[1];
        // The fired entity is expected to carry a holder component; the result is used without a
        // null check.
        EntityHolder entityHolder = holders.get(entity);
        Entity[] entities = entityHolder.getEntities();
        // With no held entities, minX and maxX keep their previous values.
        if (entities.length > 0) {
            Entity baseEntity = entities[0];
            TextureRegion frontRegion = regions.get(baseEntity)
                    .getRegion();
            // The aspect ratio comes from the first entity's region only and is applied to all
            // entities.
            float aspectRatio = (float) frontRegion.getRegionWidth()
                    / frontRegion.getRegionHeight();
            float baseScale;
            if (owner.isLandscape()) {
                // Height is 2/3 of width in landscape and width / 1.75 in portrait. Width 900 in
                // landscape gives height 600.
                baseScale = width * 2 / 3f;
            } else {
                baseScale = width / 1.75f;
            }
            float scaledHeight = baseScale;
            // Card width keeps the region's proportions, so a region twice as wide as tall gives a
            // card twice as wide as its height.
            float scaledWidth = scaledHeight * aspectRatio;
            // This local walks right one slot per visible entity. minX
            // stores where the first slot sits relative to screen centre.
            float startX = -scaledWidth / 2;
            // Every card gets the same y, half the incoming width, whatever the orientation.
            float startY = width / 2f;
            this.minX = owner.camera.viewportWidth / 2 - (scaledWidth * 1.05f);
            for (Entity e : entities) {
                // Marked entities are skipped and take no slot.
                if (!marked.has(e)) {
                    dimensions.get(e).setSize(scaledWidth, scaledHeight);
                    VectorComponent vct = vectors.get(e);
                    vct.setX(startX);
                    vct.setY(startY);
                    // The step is the card width plus a 5% gap; marked entities never advance it,
                    // so visible cards close up with no holes.
                    startX += scaledWidth * 1.05f;
                }
            }

            float offset = startX;
            // Example: width 300 with three visible entities gives x -150, 165, 480. The loop ends
            // at 795, so with a viewport of 720, maxX = 795 - 510 = 285.
            maxX = offset - (scaledWidth + owner.camera.viewportWidth) / 2;
        }
    }
}
