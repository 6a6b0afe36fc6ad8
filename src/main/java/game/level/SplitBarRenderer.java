package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.RotationComponent;
import app.component.DimensionComponent;
import app.component.SizeComponent;
import app.component.TintComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Draws a two-part bar. The part before the split uses TintComponent's green color, and the rest
 * uses its red color.
 */
class SplitBarRenderer implements Renderer {
    final RenderSystem system;

    SplitBarRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SHAPE_RENDERER;
    }

    @Override
    public void add(Entity entity) {
        TintComponent tintComponent = ComponentMappers.tint.get(entity);
        VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
        DimensionComponent dimensionComponent = ComponentMappers.dimension.get(entity);
        RotationComponent rotationComponent = ComponentMappers.rotation.get(entity);
        SizeComponent sizeComponent = ComponentMappers.size.get(entity);
        // getProgress is the split fraction, expected to be between 0 and 1. At 0 or 1, one of the
        // two parts has zero width.
        this.system.shapeRenderer.set(ShapeRenderer.ShapeType.Filled);
        // First part of the bar covers the given fraction of the width, the second part the rest.
        this.system.shapeRenderer.rect(
                vectorComponent.getX(), vectorComponent.getY(),
                dimensionComponent.getWidth() / 2.0F, dimensionComponent.getHeight() / 2.0F,
                tintComponent.getProgress() * (float) dimensionComponent.getWidth(), (float) dimensionComponent.getHeight(),
                sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(),
                rotationComponent == null ? 0.0F : rotationComponent.getValue(),
                tintComponent.getGreen(), tintComponent.getGreen(), tintComponent.getGreen(), tintComponent.getGreen()
        );
        // The second part starts where the first ends, and x is the left edge here rather than the
        // centre. With x 10, width 100 and progress 0.3, green covers 10 to 40 and red covers 40 to
        // 110. Its origin is moved back as far, so both parts turn and scale about one point.
        this.system.shapeRenderer.rect(
                vectorComponent.getX() + ((float) dimensionComponent.getWidth() * tintComponent.getProgress()), vectorComponent.getY(),
                dimensionComponent.getWidth() / 2.0F - (float) dimensionComponent.getWidth() * tintComponent.getProgress(), dimensionComponent.getHeight() / 2.0F,
                ((float) 1 - tintComponent.getProgress()) * (float) dimensionComponent.getWidth(), (float) dimensionComponent.getHeight(),
                sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(),
                rotationComponent == null ? 0.0F : rotationComponent.getValue(),
                tintComponent.getRed(), tintComponent.getRed(), tintComponent.getRed(), tintComponent.getRed()
        );
    }

    @Override
    public void begin() {
        // Auto shape type lets add switch to Filled without ending the open batch.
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
