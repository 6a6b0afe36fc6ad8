/*
 * When fired, lays out the tutorial message box, its text and the hand in HUD coordinates, using
 * the HUD camera's viewport size. The layout has one branch for landscape and one for portrait. In
 * each, the box's side of the screen depends on whether the cursor lies above the world camera's
 * center. Depths -502, -503 and -504 stack box, text and hand in that order.
 */
package app.tutorial;

import app.component.DimensionComponent;
import app.component.EntityEvent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class TutorialLayout implements EntityEvent {

    final TutorialOverlay overlay;
    final Entity handEntity, boxEntity, textEntity;

    TutorialLayout(final TutorialOverlay overlay, final Entity handEntity, final Entity boxEntity,
                   final Entity textEntity) {
        this.overlay = overlay;
        this.handEntity = handEntity;
        this.boxEntity = boxEntity;
        this.textEntity = textEntity;
    }

    /* Lays out the message box, text and hand relative to the HUD camera. */
    @Override
    public void fire(final Entity entity, final Object... objects) {
        // Hand side is one ninth of the viewport width, e.g. 900 gives 100.
        float handSize = overlay.screen.hudCamera.viewportWidth / 9f;
        ComponentMappers.dimensions.get(handEntity).setSize(handSize, handSize);
        VectorComponent textVector = ComponentMappers.vectors.get(textEntity);
        VectorComponent boxVector = ComponentMappers.vectors.get(boxEntity);
        DimensionComponent boxDimension = ComponentMappers.dimensions.get(boxEntity);
        VectorComponent handVector = ComponentMappers.vectors.get(handEntity);
        if (overlay.screen.isLandscape()) {
            // With a 600-high viewport the box center lands at y -450 when the target is above the
            // camera and at -150 otherwise.
            final float yOffset = isTargetAboveCamera() ? 0 : overlay.screen.hudCamera.viewportHeight / 2f;
            boxVector.setAll(
                    overlay.screen.hudCamera.viewportWidth / 2f,
                    yOffset - overlay.screen.hudCamera.viewportHeight * 3f / 4f, -502);
            // Full width and half height, each less a 16-unit margin on both sides.
            boxDimension.setSize(
                    overlay.screen.hudCamera.viewportWidth - 16f * 2,
                    overlay.screen.hudCamera.viewportHeight / 2f - 16f * 2);
            textVector.setAll(
                    16f * 2,
                    yOffset - overlay.screen.hudCamera.viewportHeight / 2f - 16f * 2, -503);
            // r, a third of the hand size, keeps the hand 16 + r in from the right edge and up
            // from the bottom of the box area.
            float r = handSize / 3;
            handVector.setAll(
                    overlay.screen.hudCamera.viewportWidth - (16f + r),
                    yOffset - overlay.screen.hudCamera.viewportHeight + 16f + r, -504);
        } else {
            // Portrait puts the box near the top (2/15 down) when the target is above the camera,
            // near the bottom (13/15 down) otherwise.
            final float direction = isTargetAboveCamera() ? 2f / 15f : 0.8666666f;
            final float yo = -1f * direction;
            boxVector.setAll(overlay.screen.hudCamera.viewportWidth / 2f,
                    overlay.screen.hudCamera.viewportHeight * yo, -502);
            boxDimension.setSize(
                    overlay.screen.hudCamera.viewportWidth - 16 * 2,
                    overlay.screen.hudCamera.viewportHeight * 1.2f / 6f - 16 * 2);
            // E.g. height 900 with yo -2/15 puts the text at (-2/15 + 1/12) * 900 - 32 = -77.
            textVector.setAll(
                    16 * 2f,
                    (yo + +1f / 12f) * overlay.screen.hudCamera.viewportHeight - 16 * 2, -503);
            float r = handSize / 3f;
            // With the same numbers the hand sits at -210 + r.
            handVector.setAll(
                    overlay.screen.hudCamera.viewportWidth - (16f + r),
                    (yo - 1f / 10f) * overlay.screen.hudCamera.viewportHeight + r, -504);
        }
    }

    final boolean isTargetAboveCamera() {
        // False when there is no cursor or it has no vector, so the box then takes the non-above
        // position.
        return null != overlay.screen.cursor
                && null != ComponentMappers.vectors.get(overlay.screen.cursor)
                && ComponentMappers.vectors.get(overlay.screen.cursor).getY() > overlay.screen.camera.position.y;
    }
}
