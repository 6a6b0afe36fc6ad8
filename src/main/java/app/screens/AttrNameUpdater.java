/*
 * Adapter that binds one LevelEditorScreen to the entity-action interface; all work happens in the
 * screen, and this class passes each entity and frame delta straight through.
 */
package app.screens;

import app.component.Sequences;
import app.component.EntityAction;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards each update to LevelEditorScreen.updateCounterText; start passes this adapter to
 * Sequences.apply.
 */
public final class AttrNameUpdater implements EntityAction
{
    private final LevelEditorScreen target;

    public AttrNameUpdater(LevelEditorScreen target) { this.target = target; }

    @Override
    public void start(Entity entity) { Sequences.apply(this, entity); }

    @Override
    public final void update(Entity entity, float dt) { target.updateCounterText(entity, dt); }
}
