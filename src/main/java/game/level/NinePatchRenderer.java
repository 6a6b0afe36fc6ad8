/*
 * Sprite-batch renderer for entities with a nine-patch component; RenderSystem opens the shared
 * batch with begin, calls add for each entity, and closes it with end.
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
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * Draws a nine-patch centred on the entity position, scaled by SizeComponent and rotated about its
 * centre by RotationComponent.
 */
class NinePatchRenderer implements Renderer {
    final RenderSystem system;

    NinePatchRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SPRITE_BATCH;
    }

    @Override
    public void add(Entity entity) {
        // The nine-patch component must be present; only its patch may be null, and then nothing
        // is drawn.
        NinePatch ninePatch = ComponentMappers.ninePatch.get(entity).getPatch();
        if (ninePatch == null) {
        } else {
            VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
            DimensionComponent dimensionComponent = ComponentMappers.dimension.get(entity);
            RotationComponent rotationComponent = ComponentMappers.rotation.get(entity);
            SizeComponent sizeComponent = ComponentMappers.size.get(entity);
            // Position and dimension are required. Position (100, 50) with dimension 40 by 20 puts
            // the lower-left corner at (80, 40) and the origin at (20, 10) from it. A missing size
            // gives scale 1, a missing rotation gives 0 degrees.
            ninePatch.draw(this.system.batch, vectorComponent.getX() - dimensionComponent.getWidth() / 2.0F, vectorComponent.getY() - dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth() / 2.0F, dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth(), dimensionComponent.getHeight(), sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(), rotationComponent == null ? 0.0F : rotationComponent.getValue());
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
