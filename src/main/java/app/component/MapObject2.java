package app.component;

import app.core.game.component.MovementAlgorithm;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector3;

/**
 * Map object data with type, name and layer; setters return this so they can be chained.
 */
public class MapObject2 implements Component {
    private MovementAlgorithm type;
    private String name;

    public MovementAlgorithm getType() {
        return type;
    }

    public MapObject2 setType(MovementAlgorithm type) {
        this.type = type;
        return this;
    }

    public MapObject2 setName(String name) {
        this.name = name;
        return this;
    }

    public Direction getLayer() {
        return layer;
    }

    public MapObject2 setLayer(Direction layer) {
        this.layer = layer;
        return this;
    }

    public String getName() {
        return name;
    }

    private Direction layer;

    /**
     * Public and not set here, so it is null until a caller assigns it.
     */
    public Vector3 position;
}
