/*
 * Contract for a renderer that reports its RendererType and takes entities, with begin and end
 * hooks.
 */
package app.expression;

import com.badlogic.ashley.core.Entity;

public interface Renderer {
    RendererType getType();
    void add(Entity entity);
    void begin();
    void end();
}
