/*
 * Renderer of type NONE whose methods all do nothing; the system argument is accepted and not
 * kept.
 */
package game.level;

import app.expression.Renderer;
import app.expression.RendererType;

import com.badlogic.ashley.core.Entity;

class NoopRenderer implements Renderer {
    NoopRenderer(RenderSystem system) {
    }

    @Override
    public RendererType getType() {
        return RendererType.NONE;
    }

    @Override
    public void add(Entity entity) {
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
    }
}
