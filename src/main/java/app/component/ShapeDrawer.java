/*
 * Callback that draws a shape with the ShapeRenderer it is given.
 */
package app.component;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public interface ShapeDrawer {
    void draw(ShapeRenderer renderer);
}
