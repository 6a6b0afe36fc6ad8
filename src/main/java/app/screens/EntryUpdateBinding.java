package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

import java.util.Map;

/**
 * Per-frame binding that passes a fixed map entry and the updated entity to the static
 * CollectionsScreen.updateEntryLabel.
 */
public final class EntryUpdateBinding implements EntityAction {

    private final Map.Entry entry;

    public EntryUpdateBinding(Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        CollectionsScreen.updateEntryLabel(entry, entity, delta);
    }
}
