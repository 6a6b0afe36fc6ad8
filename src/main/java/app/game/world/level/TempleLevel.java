/*
 * Temple level using the aztec tileset; only the tileset file and the background image are
 * overridden, and the rest comes from MineLevel.
 */
package app.game.world.level;

import app.world.level.MineLevel;

/**
 * The aztec theme. Its tileset level_aztec.tsx is laid out like the mine's, so the tile ids are the
 * mine's.
 */
public class TempleLevel extends MineLevel {

    @Override
    public String getTilesetName () {
        return "level_aztec.tsx";
    }

    @Override
    public String getBackgroundImage() {
        return "empty.png";
    }
}
