/*
 * Ruins level using the castle tileset; it overrides only the tileset file and the background
 * image and inherits everything else from MineLevel.
 */
package app.game.world.level;

import app.world.level.MineLevel;

/**
 * The castle theme. Its tileset level_castle.tsx is laid out like the mine's, so the tile ids are the
 * mine's.
 */
public class RuinsLevel extends MineLevel {

    @Override
    public String getTilesetName () {
        return "level_castle.tsx";
    }

    @Override
    public String getBackgroundImage() {
        return "empty.png";
    }
}
