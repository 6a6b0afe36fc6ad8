/*
 * Entity-action adapter for the level editor: start hands itself and the entity to
 * Sequences.apply, and every update goes to the editor unchanged, with the editor reference fixed
 * at construction.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

public final class AttrValueUpdater implements EntityAction {
    private final LevelEditorScreen levelEditor;

    public AttrValueUpdater(LevelEditorScreen levelEditor) {
        this.levelEditor = levelEditor;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity e, float delta) {
        // Each update refreshes the attribute text through the level editor.
        levelEditor.updateAttrText(e, delta);
    }
}
