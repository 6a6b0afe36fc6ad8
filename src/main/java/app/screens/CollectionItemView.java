package app.screens;

import app.expression.AssetCache;
import app.progress.SaveData;
import app.quest.Quest;
import app.quest.QuestLog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Picks a random collection item and counts it in the save data as soon as it is constructed.
 */
public class CollectionItemView implements FrameProvider {

    /**
     * Values 0–109 mod 11 give rows 0–10, each equally likely; the column works the same way for
     * 0–4.
     */
    private final Integer randomRow = (int) (Math.random() * 11 * 10) % 11;
    private final Integer randomColumn = (int) (Math.random() * 5 * 10) % 5;
    private final TextureRegion itemRegion =
            AssetCache.getAtlas("gfx/collections.pack").findRegion(new StringBuilder("item").append(
            randomRow).append("-").append(randomColumn).toString());

    CollectionItemView(SaveData save) {
        QuestLog collections = save.collections;
        String index = randomRow.toString();
        String afterAdd = randomColumn.toString();
        Quest quest = null;
        // Items are stored as quests keyed by row, with a counter per column. A missing row is
        // created first.
        for (Quest q : collections.quests) {
            if (q.getIndex().equals(index)) {
                quest = q;
                break;
            }
        }
        if (quest == null) {
            quest = new Quest();
            quest.setIndex(index);
            collections.quests.add(quest);
        }
        quest.increment(afterAdd);
    }

    @Override
    public TextureRegion getRegion() {
        return itemRegion;
    }

    @Override
    public Integer getCount() {
        return null;
    }
}
