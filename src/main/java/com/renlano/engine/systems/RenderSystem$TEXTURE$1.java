package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.Bounds;
import X0.PositionComponent;
import X0.RotationComponent;
import X0.ScaleComponent;
import X0.SpriteComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import t1.Intrinsics;

/**
 * Sprite mode, order 1, drawn with the shared SpriteBatch.
 */
public final class RenderSystem$TEXTURE$1 implements RenderMode {
    final RenderSystem renderSystem;

    @Override
    public final int order() {
        return 1;
    }

    @Override
    public final void begin() {
        RenderSystem.getSpriteBatch(this.renderSystem).begin();
    }

    @Override
    public final void end() {
        RenderSystem.getSpriteBatch(this.renderSystem).end();
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;
        PositionComponent position = Components.position().get(entity);
        Bounds bounds = Components.bounds().get(entity);
        final SpriteComponent spriteComponent = Components.sprite().get(entity);
        RotationComponent rotation = Components.rotation().get(entity);
        ScaleComponent scale = Components.scale().get(entity);

        // Nothing is drawn without a sprite component or a region.
        if (spriteComponent == null) {
            return;
        }

        final TextureRegion region = spriteComponent.region();

        if (region == null) {
            return;
        }

        if (region instanceof TextureAtlas.AtlasRegion) {
            // Account for whitespace trimmed from the packed region
            TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;

            // Bounds stand for the untrimmed size, so the offsets and packed size are scaled into
            // them. Example: original 64x64, packed 32x48, offset (8, 4), bounds 128x128 centered
            // at (0, 0). This draws from (-48, -56), 64 wide and 96 high.
            RenderSystem.getSpriteBatch(this.renderSystem).draw(
                    region,
                    position.x() - bounds.width() / 2 + bounds.width() * atlasRegion.offsetX / atlasRegion.originalWidth,
                    position.y() - bounds.height() / 2 + bounds.height() * atlasRegion.offsetY / atlasRegion.originalHeight,
                    bounds.width() / 2, bounds.height() / 2,
                    bounds.width() * atlasRegion.packedWidth / atlasRegion.originalWidth,
                    bounds.height() * atlasRegion.packedHeight / atlasRegion.originalHeight,
                    scale != null ? scale.scaleX() : 1,
                    scale != null ? scale.scaleY() : 1,
                    rotation != null ? rotation.angle() : 0
            );
        } else {
            // A plain region fills the bounds centered on position. A missing scale counts as 1
            // and a missing rotation as 0.
            RenderSystem.getSpriteBatch(this.renderSystem).draw(
                    region,
                    position.x() - bounds.width() / 2, position.y() - bounds.height() / 2,
                    bounds.width() / 2, bounds.height() / 2,
                    bounds.width(), bounds.height(),
                    scale != null ? scale.scaleX() : 1,
                    scale != null ? scale.scaleY() : 1,
                    rotation != null ? rotation.angle() : 0
            );
        }
    }

    RenderSystem$TEXTURE$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }
}
