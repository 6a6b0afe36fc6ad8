/*
 * Points an entity's tile map renderer at the render system's world camera and renders it; begin
 * and end do nothing, so each add does all the work for its entity.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;

import com.badlogic.ashley.core.Entity;

class TilemapRenderer implements Renderer {
    final RenderSystem system;

    TilemapRenderer(RenderSystem system) {
        this.system = system;
    }

    @Override
    public RendererType getType() {
        return RendererType.TILEMAP_RENDERER;
    }

    @Override
    public void add(Entity entity) {
        // The view is set before every render, so the map follows the world camera's current
        // position and zoom.
        ComponentMappers.mapRenderer.get(entity).getRenderer().setView(this.system.worldCamera);
        ComponentMappers.mapRenderer.get(entity).getRenderer().render();
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
    }
}
