package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.MeshComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

import java.util.Objects;

import t1.Intrinsics;

/**
 * Mesh mode, order 4. begin and end bind and unbind the shader program built by RenderSystem.
 */
public final class RenderSystem$MESH$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$MESH$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;

        new Matrix4();
    }

    @Override
    public final int order() {
        return 4;
    }

    @Override
    public final void begin() {
        RenderSystem.getShaderProgram(this.renderSystem).begin();
    }

    @Override
    public final void end() {
        RenderSystem.getShaderProgram(this.renderSystem).end();
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;

        // Entities without the mesh tag are skipped.
        if (Components.meshTag().get(entity) == null) {
            return;
        }

        Gdx.gl.glEnable(GL20.GL_TEXTURE);
        // Repeat wrap is set on whatever texture is currently bound to GL_TEXTURE_2D.
        Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
        Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);

        final MeshComponent mesh = Components.mesh().get(entity);
        Objects.requireNonNull(mesh);
        // Mesh drawing always ends with a NullPointerException here
        throw null;
    }
}
