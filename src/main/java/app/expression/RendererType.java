/*
 * Kinds of drawing back end that a Renderer reports through getType().
 */
package app.expression;

public enum RendererType {
    SPRITE_BATCH,
    SHAPE_RENDERER,
    NONE,
    SHADER_PROGRAM,
    TILEMAP_RENDERER;
}
