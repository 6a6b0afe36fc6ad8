package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.ShapeComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import t1.Intrinsics;

/**
 * Shape mode, order 2. It hands the shared ShapeRenderer to the ShapeComponent. The renderer is
 * already begun with auto shape type, so the component can call set() itself.
 */
public final class RenderSystem$SHAPE$1 implements RenderMode {
    RenderSystem$SHAPE$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }

    @Override
    public final int order() {
        return 2;
    }

    @Override
    public final void begin() {
        RenderSystem.getShapeRenderer(this.renderSystem).setAutoShapeType(true);
        RenderSystem.getShapeRenderer(this.renderSystem).begin();

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public final void end() {
        RenderSystem.getShapeRenderer(this.renderSystem).end();
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;
        // Entities without a shape component are skipped.
        if (Components.shape().get(entity) == null) {
            return;
        }

        ((ShapeComponent) Components.shape().get(entity)).draw(RenderSystem.getShapeRenderer(this.renderSystem));
    }

    final RenderSystem renderSystem;
}
