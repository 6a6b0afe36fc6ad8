/*
 * Timed action for the episode map's collections button that reads the save's collection list on
 * every apply, marking the button when there are no collections and otherwise setting its size,
 * pulsing while any collection is complete.
 */
package app.screens;

import app.component.Marked;
import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;
import app.quest.CollectionList;

import com.badlogic.ashley.core.Entity;

class CollectionsButtonAction extends TimedAction {

    CollectionsButtonAction(EpisodeMapScreen hud, float finish) {
        super(finish);
         this.hud = hud;
    }

    final EpisodeMapScreen hud;

    /**
     * No collection marks the payload and leaves its size unchanged. With any collection complete
     * the size swings between 0.825 and 1.075 (0.95 ± 0.125), with a period of about 2.1 s.
     * Otherwise it stays at 1.
     */
    @Override public void apply(float time, Entity payload) {
        // The save is fetched on every call, so a change to the collections shows on the next
        // apply.
        final CollectionList q = hud.game.progress.getSaveGame().collections;
        Marked.setMarked(q.isEmpty(), payload);
        if(!q.isEmpty()) {
            if(q.anyComplete()) {
                ((SizeComponent) ComponentMappers.SIZE.get(payload)).setSize((float) Math.sin(time * 3) * 0.125f + 0.95f);
            } else {
                ((SizeComponent) ComponentMappers.SIZE.get(payload)).setSize(1.f);
            }
        }
    }
}
