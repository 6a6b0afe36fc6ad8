package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.RenderMode;

import X0.RendererComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.maps.MapRenderer;

import t1.Intrinsics;

/**
 * Tilemap mode, order 5. begin and end are empty, and the MapRenderer draws on its own. Because
 * its order differs from the batch modes, an open batch is ended before the map renders.
 */
public final class RenderSystem$TILEMAP$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$TILEMAP$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }

    @Override
    public final int order() {
        return 5;
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void end() {
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;

        RendererComponent renderer = Components.renderer().get(entity);
        MapRenderer mapRenderer = renderer.renderer();
        Intrinsics.checkNotNull(mapRenderer);

        // The view always follows the main camera, never the override camera.
        mapRenderer.setView(RenderSystem.getCamera(this.renderSystem));

        MapRenderer setup = renderer.renderer();
        Intrinsics.checkNotNull(setup);
        setup.render();
    }
}
