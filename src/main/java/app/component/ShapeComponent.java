/*
 * Delegates drawing to the ShapeDrawer set by setDrawer, passing the caller's ShapeRenderer
 * through.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class ShapeComponent implements Component {
    private ShapeDrawer shapeDrawer;

    public void setDrawer(ShapeDrawer shapeDrawer) {
        this.shapeDrawer = shapeDrawer;
    }

    public void draw(ShapeRenderer shape) {
        shapeDrawer.draw(shape);
    }
}
