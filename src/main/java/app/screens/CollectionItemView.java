/*
 * Picks a random collectible item, shows its atlas image and records one more of it in the save
 * data when constructed. The row and column are chosen once, at field initialization, and both the
 * texture region name and the save entry use them, so the image shown and the counter raised
 * match.
 */
package app.screens;

import app.expression.AssetCache;
import app.progress.SaveData;
import app.quest.CollectionList;
import app.quest.ItemCollection;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CollectionItemView implements FrameProvider {

    /**
     * Yields 0 to 10: the product spans 0 up to 110, truncation gives 0 to 109, and the remainder
     * by 11 maps that onto eleven rows.
     */
    private final Integer randomRow = (int) (Math.random() * 11 * 10) % 11;
    /**
     * Same scheme for five columns: 0 to 49 modulo 5 gives 0 to 4.
     */
    private final Integer randomColumn = (int) (Math.random() * 5 * 10) % 5;
    /**
     * Region names take the form item<row>-<column>, for example item3-2 for row 3 and column 2.
     */
    private final TextureRegion itemRegion =
            AssetCache.getAtlas("gfx/collections.pack").findRegion(new StringBuilder("item").append(
            randomRow).append("-").append(randomColumn).toString());

    CollectionItemView(SaveData save) {
        CollectionList collections = save.collections;
        String index = randomRow.toString();
        String afterAdd = randomColumn.toString();
        ItemCollection collection = null;
        // Items are stored as collections keyed by row, with a counter per column. A missing row is
        // created first.
        for (ItemCollection q : collections.entries) {
            if (q.getIndex().equals(index)) {
                collection = q;
                break;
            }
        }
        if (collection == null) {
            collection = new ItemCollection();
            collection.setIndex(index);
            collections.entries.add(collection);
        }
        collection.increment(afterAdd);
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
