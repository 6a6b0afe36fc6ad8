/*
 * Draws each entity's own shape component through the render system's shared ShapeRenderer, with
 * alpha blending turned on for the pass.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

class OverlayRenderer implements Renderer {
    final RenderSystem system;

    OverlayRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SHAPE_RENDERER;
    }

    @Override
    public void add(Entity entity) {
        // Entities without a shape component are skipped.
        if (ComponentMappers.shape.get(entity) != null) {
            ComponentMappers.shape.get(entity).draw(this.system.shapeRenderer);
        }
    }

    @Override
    public void begin() {
        // Auto shape type lets each shape choose filled or line mode after begin.
        this.system.shapeRenderer.setAutoShapeType(true);
        this.system.shapeRenderer.begin();
        // Standard alpha blending: source scaled by its alpha, destination by one minus it. The
        // end method does not disable it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void end() {
        this.system.shapeRenderer.end();
    }
}
