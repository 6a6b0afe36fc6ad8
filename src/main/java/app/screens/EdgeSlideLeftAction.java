/*
 * Entity action that eases a lobby button along x toward a spot near the left edge of the UI
 * space, and slides it off screen once the lobby camera reaches its minimum x bound. update
 * recomputes the target from LobbyScreen's camera and bounds every frame. start hands the action
 * to Sequences.apply.
 */
package app.screens;

import static app.expression.ComponentMappers.vectors;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class EdgeSlideLeftAction implements EntityAction {
    /**
     * Holds the current target x. It is overwritten at the start of every update.
     */
    float x;
    final LobbyScreen owner;

    @Override
    public void update(Entity entity, float delta) {
        // Target x is -48 (off screen) once the camera reaches the left bound, otherwise 48.
        x = owner.camera.position.x <= owner.bounds.minX ? -48 : 48;
        VectorComponent vectorComponent = vectors.get(entity);
        float oldValue = vectorComponent.getX();
        // Each frame the entity moves delta * 10 of the remaining gap. At delta 0.016 that is
        // about 16%, and above 0.1 it overshoots.
        vectorComponent.setX(
                oldValue
                        + (x - vectorComponent.getX()) * delta * 10
        );
        // Pinned 48 above the bottom of uiCamera's negative-y space.
        vectorComponent.setY(-owner.uiCamera.viewportHeight + 48);
    }

    EdgeSlideLeftAction(LobbyScreen lobby) {
        owner = lobby;
    }

    @Override
    public void start(Entity entity) {
        // Registration goes entirely through Sequences.apply; the entity is passed through
        // unchanged.
        Sequences.apply(this, entity);
    }
}
