/*
 * Cave theme: only the tileset file and the background image differ, and all other level behaviour
 * comes from MineLevel.
 */
package app.game.world.level;

import app.world.level.MineLevel;

/**
 * The cave theme. Its tileset level_cave.tsx is laid out like the mine's, so the tile ids are the
 * mine's.
 */
public class CaveLevel extends MineLevel {

    @Override
    public String getTilesetName () {
        return "level_cave.tsx";
    }

    @Override
    public String getBackgroundImage() {
        return "empty.png";
    }
}
