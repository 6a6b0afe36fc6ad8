/*
 * Adapter that lets one LevelEditorScreen take part in entity sequences; the screen is fixed at
 * construction, and each update passes the entity and frame delta through unchanged.
 */
package app.screens;

import app.component.Sequences;
import app.component.EntityAction;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards each update to LevelEditorScreen.updateAlgorithmIcon; start passes this adapter to
 * Sequences.apply.
 */
public final class AlgorithmIconUpdater implements EntityAction
{
    private final LevelEditorScreen target;

    public AlgorithmIconUpdater(LevelEditorScreen target) { this.target = target; }

    @Override
    public void start(Entity entity) { Sequences.apply(this, entity); }

    @Override
    public final void update(Entity entity, float dt) { target.updateAlgorithmIcon(entity, dt); }
}
