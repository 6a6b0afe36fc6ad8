/*
 * Lobby counterpart of the collections button pulse: each apply reads the current save's
 * collection list, marks the entity when the list is empty and otherwise sets its size, animated
 * only while a collection is complete.
 */
package app.screens;

import static app.expression.ComponentMappers.sizes;

import app.component.Marked;
import app.component.TimedAction;
import app.quest.CollectionList;

import com.badlogic.ashley.core.Entity;

class CollectionsPulse extends TimedAction {
    final LobbyScreen owner;

    CollectionsPulse(LobbyScreen lobby, float initialValue) {
        super(initialValue);
        owner = lobby;
    }

    @Override
    public void apply(float timeFactor, Entity entity) {
        CollectionList collections = owner.game.saves.current().collections;
        // The indicator is marked while there is no collection. The pulse runs only when some
        // collection is complete, scaling from 0.825 to 1.075.
        Marked.setMarked(collections.isEmpty(), entity);
        if (!collections.isEmpty()) {
            if (collections.anyComplete())
                sizes.get(entity).setSize(.95f + (.125f * (float) Math.sin(timeFactor * 3)));
            else
                sizes.get(entity).setSize(1);
        }
    }
}
