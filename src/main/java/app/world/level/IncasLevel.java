/*
 * Supplies the tile choices for one level style: a fixed tileset name, a set of solid tile IDs,
 * and tile IDs for each role, some fixed and some random. The pick methods draw uniformly from one
 * of two small arrays using a shared Random, so repeated calls vary. LevelBase loads and caches
 * the tileset itself.
 */
package app.world.level;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class IncasLevel extends LevelBase implements LevelConfig {

    /**
     * isSolid answers by membership in this set, so an ID counts as solid only when it is listed
     * here.
     */
    private final Set<Integer> solidTiles = new HashSet<>(
            Arrays.asList(
                    0,
                    1,
                    2,
                    3,
                    4,
                    5,
                    7,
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
     * Every array-based pick method shares this generator, and each call advances it.
     */
    Random random = new Random();

    /**
     * The ground, edge, corner and stair picks draw from this array; nextInt(7) yields an index
     * from 0 to 6.
     */
    private int[] groundTiles = new int[] { 0,5,6,7,8,12,13 };

    /**
     * The ceiling, door and prop picks draw from this array.
     */
    private int[] ceilingTiles = new int[] { 9,10,11,14,17,18,22 };

    @Override
    public int pickGroundTile(boolean b) {
        return groundTiles[random.nextInt(groundTiles.length)];
    }

    @Override
    public String getTilesetName () {
        return "level_incas.tsx";
    }

    @Override
    public boolean isSolid (final int tileId) {
        return this.solidTiles.contains(tileId);
    }

    @Override
    public int getStartTileId() {
        return 15;
    }
    @Override
    public int pickCeilingTile(boolean b) {
        return ceilingTiles[random.nextInt(ceilingTiles.length) ];
    }

    @Override
    public int getExitTileId() {
        return 15;
    }

    @Override
    public int pickEdgeTile(boolean b) {
        return groundTiles[random.nextInt(groundTiles.length) ];
    }

    @Override
    public int getWaterTileId() {
        return 3;
    }

    @Override
    public int pickCornerTile(boolean b) {
        return groundTiles[random.nextInt(groundTiles.length)];
    }

    @Override
    public int getTreasureTileId() {
        return 16;
    }

    @Override
    public int pickDoorTile(boolean b) {
        return ceilingTiles[random.nextInt(ceilingTiles.length)];
    }

    @Override
    public int pickStairTile(boolean b) {

        return  groundTiles[random.nextInt(groundTiles.length)];
    }

    @Override
    public String getBackgroundImage() {
        // Math.random() returns a value in [0, 1), so each image comes back on about half of the
        // calls; a draw of 0.7 gives tile.png.
        return Math.random() > 0.5f ? "tile.png" : "sky.png";
    }
    @Override
    public int getBossTileId() {
        return 1;
    }

    @Override
    public int pickDecorTile(boolean b) {
        // Uses the same coin flip as the background: a draw above 0.5 gives 9, otherwise 10.
        return Math.random() > .5f ? 9 :10;
    }

    @Override
    public int pickPropTile(boolean b) {
        return ceilingTiles[random.nextInt(ceilingTiles.length)];
    }

}
