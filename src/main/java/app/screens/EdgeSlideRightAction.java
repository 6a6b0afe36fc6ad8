/*
 * Entity action that mirrors the left slide for a button at the right edge of uiCamera's viewport.
 * It parks the button 48 inside that edge and moves it 48 past the edge once the lobby camera
 * reaches its maximum x bound. Each frame it eases toward that target and pins y near the bottom.
 */
package app.screens;

import static app.expression.ComponentMappers.vectors;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class EdgeSlideRightAction implements EntityAction {
    /**
     * Holds the latest target x, recomputed on every update from the current viewport width.
     */
    float x;
    final LobbyScreen owner;

    @Override
    public void update(Entity entity, float delta) {
        // Mirrors the left button. Target x is 48 past the right edge once the camera reaches the
        // right bound, otherwise 48 inside it.
        x = owner.camera.position.x >= owner.bounds.maxX ? owner.uiCamera.viewportWidth + 48 : owner.uiCamera.viewportWidth - 48;
        VectorComponent vectorComponent = vectors.get(entity);
        float oldValue = vectorComponent.getX();
        // The easing is the same as on the left. With viewport width 900 the target is 852 while
        // the camera is inside its bounds, and 948 once it reaches maxX.
        vectorComponent.setX(
                oldValue
                        + (x - vectorComponent.getX()) * delta * 10
        );
        // Same bottom offset as the left slide.
        vectorComponent.setY(-owner.uiCamera.viewportHeight + 48);
    }

    EdgeSlideRightAction(LobbyScreen lobby) {
        owner = lobby;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }
}
