/*
 * Ashley component for one placed map object; MovementAlgorithm.nextDirection reads its direction,
 * and the algorithm stored as type decides how an enemy turns when blocked. Position is a public
 * field that callers read and write directly.
 */
package app.component;

import app.core.game.component.MovementAlgorithm;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector3;

/**
 * Map object data with type, name and direction; setters return this so they can be chained.
 */
public class MapObjectComponent implements Component {
    private MovementAlgorithm type;
    private String name;

    public MovementAlgorithm getType() {
        return type;
    }

    public MapObjectComponent setType(MovementAlgorithm type) {
        this.type = type;
        return this;
    }

    public MapObjectComponent setName(String name) {
        this.name = name;
        return this;
    }

    public Direction getDirection() {
        return direction;
    }

    public MapObjectComponent setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts null, and nextDirection calls methods on it, so setDirection must run before any
     * movement step.
     */
    private Direction direction;

    /**
     * Public and not set here, so it is null until a caller assigns it.
     */
    public Vector3 position;
}
