/*
 * Sprite-batch renderer for entities with a texture region; RenderSystem opens the batch with
 * begin, calls add for each entity, and closes it with end.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.RotationComponent;
import app.component.DimensionComponent;
import app.component.RegionHolder;
import app.component.SizeComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a texture region centred on the entity, scaled by SizeComponent and rotated about its
 * centre by RotationComponent.
 */
class TextureRegionRenderer implements Renderer {
    final RenderSystem system;

    TextureRegionRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.SPRITE_BATCH;
    }

    @Override
    public void add(Entity entity) {
        VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
        DimensionComponent dimensionComponent = ComponentMappers.dimension.get(entity);
        RegionHolder regionHolder = ComponentMappers.regionHolder.get(entity);
        RotationComponent rotationComponent = ComponentMappers.rotation.get(entity);
        SizeComponent sizeComponent = ComponentMappers.size.get(entity);
        // A missing holder or region draws nothing; position and dimension are required.
        if (regionHolder != null && regionHolder.getRegion() != null) {
            if (regionHolder.getRegion() instanceof TextureAtlas.AtlasRegion) {
                // Atlas regions may be trimmed, so offset and packed size are scaled back to the original size.
                TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)regionHolder.getRegion();
                // Dimension width 100, originalWidth 50, packedWidth 40 and offsetX 5 move x right
                // by 10 and draw 80 wide. The origin stays half the full dimension from the
                // shifted corner, so with a nonzero offset the pivot lies that far from the entity
                // position.
                this.system.batch.draw(atlasRegion, vectorComponent.getX() - dimensionComponent.getWidth() / 2.0F + atlasRegion.offsetX * dimensionComponent.getWidth() / (float)atlasRegion.originalWidth, vectorComponent.getY() - dimensionComponent.getHeight() / 2.0F + atlasRegion.offsetY * dimensionComponent.getHeight() / (float)atlasRegion.originalHeight, dimensionComponent.getWidth() / 2.0F, dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth() * (float)atlasRegion.packedWidth / (float)atlasRegion.originalWidth, dimensionComponent.getHeight() * (float)atlasRegion.packedHeight / (float)atlasRegion.originalHeight, sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(), rotationComponent == null ? 0.0F : rotationComponent.getValue());
            } else {
                TextureRegion textureRegion = regionHolder.getRegion();
                // The whole region fills the dimension, centred on the position and turned about
                // that centre.
                this.system.batch.draw(textureRegion, vectorComponent.getX() - dimensionComponent.getWidth() / 2.0F, vectorComponent.getY() - dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth() / 2.0F, dimensionComponent.getHeight() / 2.0F, dimensionComponent.getWidth(), dimensionComponent.getHeight(), sizeComponent == null ? 1.0F : sizeComponent.getWidth(), sizeComponent == null ? 1.0F : sizeComponent.getHeight(), rotationComponent == null ? 0.0F : rotationComponent.getValue());
            }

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
