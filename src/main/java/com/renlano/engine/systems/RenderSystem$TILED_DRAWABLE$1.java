package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.Bounds;
import X0.PositionComponent;
import X0.TiledDrawableComponent;

import com.badlogic.ashley.core.Entity;

import t1.Intrinsics;

/**
 * Tiled drawable mode, order 1, drawn with the shared SpriteBatch.
 */
public final class RenderSystem$TILED_DRAWABLE$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$TILED_DRAWABLE$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }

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
        final TiledDrawableComponent tiledDrawable = Components.tiledDrawable().get(entity);

        // A component without a drawable draws nothing.
        if (tiledDrawable.drawable() == null) {
            return;
        }

        PositionComponent position = Components.position().get(entity);
        Bounds bounds = Components.bounds().get(entity);

        // Here position is the bottom-left corner, not the center. The drawable fills width by
        // height, and no rotation or scale is applied.
        tiledDrawable.drawable().draw(RenderSystem.getSpriteBatch(this.renderSystem), position.x(), position.y(), bounds.width(), bounds.height());
    }
}
