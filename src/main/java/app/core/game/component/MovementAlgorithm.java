/*
 * Picks an enemy's direction at a tile from its pixel position, the tile map and the direction
 * held in its MapObjectComponent; the constant itself selects the rule for a blocked path.
 */
package app.core.game.component;

import app.component.Direction;
import app.component.MapObjectComponent;
import app.component.TileMap;
import app.component.VectorComponent;

/**
 * How an enemy chooses its next step on reaching a tile. It keeps its direction while the next
 * tile is passable. When blocked, SIMPLE turns back, CLOCKWISE turns clockwise and ANTICLOCKWISE
 * turns anticlockwise until a passable tile is found. If every way is blocked the direction is
 * kept and the enemy waits.
 */
public enum MovementAlgorithm {
    SIMPLE, CLOCKWISE, ANTICLOCKWISE;

    public Direction nextDirection(VectorComponent vector, TileMap map, MapObjectComponent object) {
        // Truncating division gives the tile cell: with tiles 32 wide, x 70 is column 2.
        int x = (int) (vector.getX() / map.tileWidth);
        int y = (int) (vector.getY() / map.tileHeight);
        Direction current = object.getDirection();
        if (map.isPassable(x + current.getDx(), y + current.getDy())) {
            return current;
        }
        if (this == SIMPLE) {
            // Two turns the same way give the reverse, so UP becomes RIGHT and then DOWN.
            Direction back = turn(turn(current, true), true);
            // SIMPLE tests only the reverse, so when the reverse is blocked it keeps current even
            // if a side is open.
            return map.isPassable(x + back.getDx(), y + back.getDy()) ? back : current;
        }
        Direction next = current;
        // Three turns try the other three directions in order; clockwise from UP that is RIGHT,
        // DOWN, LEFT. A fourth turn would return to current, which is already known to be blocked.
        for (int i = 0; i < 3; i++) {
            next = turn(next, this == CLOCKWISE);
            if (map.isPassable(x + next.getDx(), y + next.getDy())) {
                return next;
            }
        }
        return current;
    }

    // y grows upwards, so clockwise runs up, right, down, left.
    private static Direction turn(Direction direction, boolean clockwise) {
        switch (direction) {
            case UP:
                return clockwise ? Direction.RIGHT : Direction.LEFT;
            case RIGHT:
                return clockwise ? Direction.DOWN : Direction.UP;
            case DOWN:
                return clockwise ? Direction.LEFT : Direction.RIGHT;
            default:
                return clockwise ? Direction.UP : Direction.DOWN;
        }
    }
}
