/*
 * Terrain flags a TileMap cell can hold, in any combination.
 */
package app.component;

public enum TileFlag {
    AIRBLOCK, BLOCK, EXIT, EMPTY, STAIR
}
