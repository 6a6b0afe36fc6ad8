/*
 * Per-frame action for a lobby pickup icon that keeps a separate label entity in step. Each update
 * reads the saved artifact count for its pickup type, marks icon and label while the count is not
 * positive, writes the count as text and moves the label next to the icon.
 */
package app.screens;

import static app.expression.ComponentMappers.labels;
import static app.expression.ComponentMappers.vectors;

import app.component.EntityAction;
import app.component.Marked;
import app.component.Sequences;
import app.component.VectorComponent;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

class CounterLabelUpdater implements EntityAction {
    final LobbyScreen owner;
    final PickupType pickup;
    /**
     * The label comes in through the constructor; this action writes its text, marking and
     * position but never creates or removes it.
     */
    final Entity labelEntity;

    CounterLabelUpdater(LobbyScreen lobby, PickupType type, Entity entity) {
        owner = lobby;
        pickup = type;
        labelEntity = entity;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(Entity entity, float delta) {
        // Auto-unboxing in the comparison below throws if this is null.
        Integer value = owner.game.saves.getArtifactCount(pickup);
        VectorComponent vectorComponent = vectors.get(entity);
        // Icon and label are both marked while the count is zero or negative.
        Marked.setMarked(value <= 0, entity, labelEntity);
        // The text is set even while the pair is marked, so it is already correct when the count
        // turns positive.
        labels.get(labelEntity)
                .setText(value.toString());

        VectorComponent labelVec = vectors.get(labelEntity);
        // The label follows the icon every frame, 12 units right and 16 units down.
        labelVec.setY(vectorComponent.getY() - 16);
        labelVec.setX(vectorComponent.getX() + 12);
    }
}
