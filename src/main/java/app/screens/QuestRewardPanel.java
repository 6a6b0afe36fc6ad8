/*
 * A gift panel that turns a quest's reward map into the views shown to the player. createGifts
 * reads the save, builds one view per reward (or several views for a collection reward), writes
 * the same save object back, and returns the list. getTitle takes the localized title from the
 * string bundle. The owning screen passed to the constructor is not stored; only the quest is
 * kept.
 */
package app.screens;

import app.expression.quest.Quest;
import app.game.PickupType;
import app.progress.GameContext;
import app.progress.SaveData;
import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.graphics.OrthographicCamera;
import game.level.InputSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QuestRewardPanel extends GiftPanel {
    /**
     * The reward map read here sends pickup labels, or the special key "collection", to counts.
     */
    final Quest rewards;

    QuestRewardPanel(QuestScreen owner, Engine engine, GameContext gc, InputSystem is, OrthographicCamera oc,
                    final Quest q) {
        super(engine, gc, is, oc);
        rewards = q;
    }

    @Override
    List createGifts() {
        List result = new ArrayList();
        SaveData s = game.saves.getSaveGame();
        // Keys are pickup labels mapped to counts. "collection" expands into that many
        // CollectionItemView gifts instead of one counted entry.
        for (Map.Entry<String, Integer> r : rewards.reward.entrySet()) {
            if (r.getKey().equals("collection")) {
                // A collection count of 3 adds three separate views, and a count of 0 or less adds
                // none.
                for (int i = 0; i < r.getValue(); i++) {
                    result.add(new CollectionItemView(s));
                }
                continue;
            }
            // Any failure building a counted entry, such as an unknown label, drops only that
            // entry.
            try {
                result.add(new CountedRegion(s, PickupType.fromLabel(r.getKey()), r.getValue()));
            } catch (Exception e) {
            }
        }
        // The SaveData object handed to every view is stored back even when the list ends up
        // empty.
        game.saves.setSaveGame(s);
        return result;
    }

    @Override
    String getTitle() {
        return game.getStrings().getBundle().getString("take.reward");
    }
}
