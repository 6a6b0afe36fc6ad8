package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.Bounds;
import X0.NinePatchComponent;
import X0.PositionComponent;
import X0.RotationComponent;
import X0.ScaleComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.NinePatch;

import t1.Intrinsics;

/**
 * Nine-patch mode, order 1, drawn with the shared SpriteBatch.
 */
public final class RenderSystem$NINEPATCH$1 implements RenderMode {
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
        final NinePatchComponent ninePatchComponent = Components.ninePatch().get(entity);
        final NinePatch ninePatch = ninePatchComponent.patch();

        // A component without a patch draws nothing.
        if (ninePatch == null) {
            return;
        }

        PositionComponent position = Components.position().get(entity);
        Bounds bounds = Components.bounds().get(entity);
        RotationComponent rotation = Components.rotation().get(entity);
        ScaleComponent scale = Components.scale().get(entity);

        // Position is the center. Example: bounds 100x40 at (200, 100) are drawn from (150, 80),
        // with the rotation and scale origin at (50, 20). A missing scale counts as 1 and a
        // missing rotation as 0.
        ninePatch.draw(RenderSystem.getSpriteBatch(this.renderSystem),
                position.x() - bounds.width() / 2, position.y() - bounds.height() / 2,
                bounds.width() / 2, bounds.height() / 2,
                bounds.width(), bounds.height(),
                scale != null ? scale.scaleX() : 1,
                scale != null ? scale.scaleY() : 1,
                rotation != null ? rotation.angle() : 0);
    }

    RenderSystem$NINEPATCH$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }
}
