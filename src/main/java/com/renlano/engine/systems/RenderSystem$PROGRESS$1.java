package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.Bounds;
import X0.PositionComponent;
import X0.ProgressComponent;
import X0.RotationComponent;
import X0.ScaleComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import t1.Intrinsics;

/**
 * Progress bar mode, order 2, drawn with the shared ShapeRenderer.
 */
public final class RenderSystem$PROGRESS$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$PROGRESS$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }

    @Override
    public final int order() {
        return 2;
    }

    @Override
    public final void begin() {
        // Auto shape type lets draw switch to Filled with set() without restarting the renderer.
        // Alpha blending is enabled after begin and is left enabled by end.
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
        final ProgressComponent progress = Components.progress().get(entity);
        PositionComponent position = Components.position().get(entity);
        Bounds bounds = Components.bounds().get(entity);
        RotationComponent rotation = Components.rotation().get(entity);
        ScaleComponent scale = Components.scale().get(entity);

        RenderSystem.getShapeRenderer(this.renderSystem).set(ShapeRenderer.ShapeType.Filled);
        // Unlike the rectangle mode, position is the bottom-left corner here. The foreground is
        // progress times the width, and the background starts where it ends. Example: width 200
        // and progress 0.25 give a 50-wide foreground at x and a 150-wide background at x + 50.
        // Progress is not clamped, so a value outside 0..1 gives one of the two rectangles a
        // negative width. The background's origin is moved back as far as it starts on, so both
        // rectangles turn and scale about one point.
        RenderSystem.getShapeRenderer(this.renderSystem).rect(
                position.x(),
                position.y(),
                bounds.width() / 2,
                bounds.height() / 2,
                progress.progress() * bounds.width(),
                bounds.height(),
                scale != null ? scale.scaleX() : 1f,
                scale != null ? scale.scaleY() : 1f,
                rotation != null ? rotation.angle() : 0f,
                progress.foregroundColor(),
                progress.foregroundColor(),
                progress.foregroundColor(),
                progress.foregroundColor()
        );
        RenderSystem.getShapeRenderer(this.renderSystem).rect(
                position.x() + (progress.progress() * bounds.width()),
                position.y(),
                bounds.width() / 2 - progress.progress() * bounds.width(),
                bounds.height() / 2,
                (1 - progress.progress()) * bounds.width(),
                bounds.height(),
                scale != null ? scale.scaleX() : 1f,
                scale != null ? scale.scaleY() : 1f,
                rotation != null ? rotation.angle() : 0f,
                progress.backgroundColor(),
                progress.backgroundColor(),
                progress.backgroundColor(),
                progress.backgroundColor()
        );
    }
}
