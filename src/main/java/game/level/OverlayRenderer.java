package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.ShapeComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;

/**
 * Lets each ShapeComponent draw itself into the shared shape renderer. Entities without one are
 * skipped.
 */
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
        if (ComponentMappers.shape.get(entity) != null) {
            ((ShapeComponent)ComponentMappers.shape.get(entity)).draw(this.system.shapeRenderer);
        }
    }

    @Override
    public void begin() {
        // Auto shape type lets each shape choose its own type without ending the open batch.
        this.system.shapeRenderer.setAutoShapeType(true);
        this.system.shapeRenderer.begin();
        Gdx.gl.glEnable(3042);
        Gdx.gl.glBlendFunc(770, 771);
    }

    @Override
    public void end() {
        this.system.shapeRenderer.end();
    }
}
