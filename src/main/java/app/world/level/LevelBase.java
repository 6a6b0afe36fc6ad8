/*
 * Loads a level's tileset on first request, using the name the subclass gives, and caches it. A
 * failed load prints the error and returns null, and the next call tries again.
 */
package app.world.level;

import app.editor.tiles.TilesetLoader;
import app.editor.tiles.Tileset;

import java.io.IOException;

abstract class LevelBase implements LevelConfig {

    private Tileset levelData;


    @Override
    public Tileset getLevelData () {
        if ( this.levelData == null )
            try {
                this.levelData = TilesetLoader.getInstance().load(getTilesetName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        return this.levelData;
    }
}
