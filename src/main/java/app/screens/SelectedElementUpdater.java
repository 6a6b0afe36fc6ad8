/*
 * Binds one LevelEditorScreen at construction and keeps no other state. start hands this action
 * and its entity to Sequences.apply, and each update passes the element frame entity and delta
 * straight to the editor.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards entity updates to the level editor's element positioning.
 */
public final class SelectedElementUpdater implements EntityAction {
    private final LevelEditorScreen levelEditor;

    public SelectedElementUpdater(LevelEditorScreen levelEditor) {
        this.levelEditor = levelEditor;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity elementFrame, float delta) {
        // Runs once per update with the element frame entity.
        levelEditor.updateElementPosition(elementFrame, delta);
    }
}
