/*
 * The item kinds that an Item component can hold and that TileMap checks for movement.
 */
package app.component;

public enum ItemType {
    KEY, DIAMOND, COIN, DOOR, TELEPORT, SWITCH, SWITCHDOOR, PUSHBLOCK, EXIT, CHEST, PICKAXE, STONEBLOCK
}
