/*
 * Draws an entity's scene2d Drawable inside the render system's sprite batch, between the begin
 * and end calls that open and close the batch.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.DimensionComponent;
import app.component.DrawableHolder;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class SpriteRenderer implements Renderer {
    final RenderSystem system;

    SpriteRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SPRITE_BATCH;
    }

    @Override
    public void add(Entity entity) {
        DrawableHolder drawableHolder = ComponentMappers.drawableHolder.get(entity);
        // A holder with no drawable is skipped; the holder component itself must be present.
        if (drawableHolder.getDrawable() != null) {
            VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
            DimensionComponent dimensionComponent = ComponentMappers.dimension.get(entity);
            // Unlike the centred renderers, the position is the drawable's lower-left corner, and
            // neither rotation nor scale is applied.
            drawableHolder.getDrawable().draw(this.system.batch, vectorComponent.getX(), vectorComponent.getY(), dimensionComponent.getWidth(), dimensionComponent.getHeight());
        }

    }

    @Override
    public void begin() {
        this.system.batch.begin();
    }

    @Override
    public void end() {
        this.system.batch.end();
    }
}
