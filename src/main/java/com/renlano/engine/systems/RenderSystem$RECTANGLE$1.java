package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.Bounds;
import X0.PositionComponent;
import X0.RotationComponent;
import X0.ScaleComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import t1.Intrinsics;

/**
 * Rectangle mode, order 2, drawn with the shared ShapeRenderer.
 */
public final class RenderSystem$RECTANGLE$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$RECTANGLE$1(RenderSystem renderSystem) {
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

        // Entities without the rectangle tag are skipped.
        if (Components.rectangleTag().get(entity) == null) {
            return;
        }

        // colors needs at least four entries. ShapeRenderer applies them to the bottom-left,
        // bottom-right, top-right and top-left corners, in that order.
        final Color[] colors = Components.rectangle().get(entity).colors();

        PositionComponent position = Components.position().get(entity);
        Bounds bounds = Components.bounds().get(entity);
        RotationComponent rotation = Components.rotation().get(entity);
        ScaleComponent scale = Components.scale().get(entity);

        RenderSystem.getShapeRenderer(this.renderSystem).set(ShapeRenderer.ShapeType.Filled);
        // The rectangle is centered on position. Example: bounds 60x20 at (100, 100) fill from
        // (70, 90) to (130, 110), and rotate and scale about that center.
        RenderSystem.getShapeRenderer(this.renderSystem).rect(
                position.x() - bounds.width() / 2,
                position.y() - bounds.height() / 2,
                bounds.width() / 2, bounds.height() / 2,
                bounds.width(), bounds.height(),
                scale != null ? scale.scaleX() : 1,
                scale != null ? scale.scaleY() : 1,
                rotation != null ? rotation.angle() : 0,
                colors[0], colors[1], colors[2], colors[3]
        );
    }
}
