/*
 * Adapter whose state is all fixed at construction, while the per-frame work lives in a static
 * MenuBuilder method. Changing the button's behaviour therefore means changing that method, not
 * this class.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.VectorComponent;
import app.game.PickupType;
import app.progress.GameContext;
import com.badlogic.ashley.core.Entity;

/**
 * Holds the arguments for MenuBuilder.updateArtifactButton and passes them on each frame, together with
 * the entity being updated and the frame delta.
 */
public final class ArtifactButtonAction implements EntityAction {
    private final GameContext game;
    private final PickupType mapData;
    private final Entity targetEntity;
    private final VectorComponent transform;
    private final Entity ownerEntity;

    /**
     * entity becomes targetEntity and entity2 becomes ownerEntity; both are separate from the
     * entity that update later receives, which arrives as its own argument.
     */
    public ArtifactButtonAction(GameContext gameContext, PickupType pickupType, Entity entity, VectorComponent vectorComponent, Entity entity2) {
        this.game = gameContext;
        this.mapData = pickupType;
        this.targetEntity = entity;
        this.transform = vectorComponent;
        this.ownerEntity = entity2;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float f) {
        // Every call is forwarded unchanged; this class keeps no state of its own between frames.
        MenuBuilder.updateArtifactButton(this.game, this.mapData, this.targetEntity, this.transform, this.ownerEntity, entity, f);
    }
}
