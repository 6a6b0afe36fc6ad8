/*
 * Draws filled rectangles with a separate color at each corner, centred on the entity and scaled
 * and rotated about that centre, through the render system's shared ShapeRenderer. The begin
 * method sets up the ShapeRenderer and alpha blending, add draws one entity, and end flushes the
 * shapes.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.RotationComponent;
import app.component.DimensionComponent;
import app.component.SizeComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

class RectRenderer implements Renderer {
    final RenderSystem system;

    RectRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SHAPE_RENDERER;
    }

    @Override
    public void add(Entity entity) {
        // Only entities with the filled-rect marker are drawn; those also need colors, position
        // and dimension components.
        if (ComponentMappers.filledRect.get(entity) != null) {
            // Needs at least four colors. ShapeRenderer uses them in the order lower-left,
            // lower-right, upper-right, upper-left.
            Color[] colors = ComponentMappers.colors.get(entity).getColors();
            VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
            DimensionComponent dimensionComponent = ComponentMappers.dimension.get(entity);
            RotationComponent rotationComponent = ComponentMappers.rotation.get(entity);
            SizeComponent sizeComponent = ComponentMappers.size.get(entity);
            // Switching the type mid-pass works only because begin turned on auto shape type.
            this.system.shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
            // Position (100, 50) and dimension 40 by 20 give corner (80, 40) with origin (20, 10),
            // so scale and rotation act about the entity position. A missing size gives scale 1, a
            // missing rotation gives 0 degrees.
            this.system.shapeRenderer.rect(vectorComponent.getX() - dimensionComponent.getWidth() / 2.0F, vectorComponent.getY() - dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth() / 2.0F, dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth(), dimensionComponent.getHeight(), sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(), rotationComponent == null ? 0.0F : rotationComponent.getValue(), colors[0], colors[1], colors[2], colors[3]);
        }
    }

    @Override
    public void begin() {
        this.system.shapeRenderer.setAutoShapeType(true);
        this.system.shapeRenderer.begin();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void end() {
        this.system.shapeRenderer.end();
    }
}
