/*
 * Describes one level style for generation and editing: the tile ID for each role (the pick
 * methods choose from a boolean flag), which IDs are solid, the background image and the tileset.
 */
package app.world.level;

import app.editor.tiles.Tileset;

public interface LevelConfig {
    int pickGroundTile(boolean bottom);
    int getStartTileId();
    int pickCeilingTile(boolean top);
    int getExitTileId();
    int pickEdgeTile(boolean bottom);
    int getWaterTileId();
    int pickCornerTile(boolean top);
    int getTreasureTileId();
    int pickDoorTile(boolean top);
    int pickStairTile(boolean bottom);
    String getBackgroundImage();
    int getBossTileId();
    int pickDecorTile(boolean top);
    int pickPropTile(boolean top);
    String getTilesetName ();
    boolean isSolid(int tileId);
    Tileset getLevelData ();
}
