/*
 * Stores a 3D position built through the at factory; only the y coordinate can be read back,
 * through getY.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector3;

public class PositionComponent implements Component {

    /**
     * The vector reference is final, so only its coordinates can ever change.
     */
    private final Vector3 position = new Vector3();

    public static PositionComponent at(float x, float y, float z) {
        PositionComponent res = new PositionComponent();
        res.position.set(x, y, z);
        return res;
    }

    public float getY() {
        return position.y;
    }
}
