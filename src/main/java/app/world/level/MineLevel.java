/*
 * Supplies the tile choices for the mine level style; LevelBase loads its tileset. Each pick
 * method here is fixed by its flag: true returns the first ID and false the second, so
 * pickGroundTile(true) gives 3 and pickGroundTile(false) gives 21. Only getBossTileId draws on the
 * Random.
 */
package app.world.level;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MineLevel extends LevelBase implements LevelConfig {

    /**
     * isSolid tests membership in this set, so only the IDs listed here are solid.
     */
    private final Set<Integer> solidTiles = new HashSet<>(
            Arrays.asList(
                    0,
                    1,
                    2,
                    3,
                    4,
                    5,
                    6,
                    9,
                    10,
                    11,
                    12,
                    13,
                    20,
                    21,
                    22,
                    23,
                    24,
                    25,
                    26,
                    27,
                    34,
                    35
            )
    );



    /**
     * Only getBossTileId uses this generator.
     */
    Random random = new Random();


    @Override
    public int pickGroundTile(boolean b) {
        return b ? 3: 21;
    }

    @Override
    public String getTilesetName () {
        return "level_mine.tsx";
    }


    @Override
    public boolean isSolid (final int tileId) {
        return this.solidTiles.contains(tileId);
    }


    @Override
    public int getStartTileId() {
        return 29;
    }

    @Override
    public int pickCeilingTile(boolean b) {
        return b ? 8 : 14;
    }

    @Override
    public int getExitTileId() {
        return 29;
    }

    @Override
    public int pickEdgeTile(boolean b) {
        return b ? 0 : 18;
    }

    @Override
    public int getWaterTileId() {
        return 28;
    }

    @Override
    public int pickCornerTile(boolean b) {
        return b ? 2 : 20;
    }

    @Override
    public int getTreasureTileId() {
        return 26;
    }

    @Override
    public int pickDoorTile(boolean b) {
        return b ? 9 : 15;
    }

    @Override
    public int pickStairTile(boolean b) {
        return b ? 1: 19;
    }

    /**
     * Always returns the same image, unlike levels that choose a background at random.
     */
    @Override
    public String getBackgroundImage() {
        return "mine2.png";
    }

    @Override
    public int getBossTileId() {
        // nextFloat() lies in [0, 1); a draw of 0.6 exceeds 0.5 and yields 22, while 0.3 yields
        // 23, so each comes up about half the time.
        return random.nextFloat() > .5f ? 22 : 23;
    }

    @Override
    public int pickDecorTile(boolean b) {
        return b ? 7 : 13;
    }

    @Override
    public int pickPropTile(boolean b) {
        return b ? 6 : 12;
    }


}
