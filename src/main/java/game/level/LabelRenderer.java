/*
 * Draws an entity's TextLabel text at its VectorComponent position inside the render system's
 * sprite batch. Font, scale and color come from the label; wrapped labels are centred on the
 * position. RenderSystem is expected to call begin, then add for each entity, then end.
 */
package game.level;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.TextLabel;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

class LabelRenderer implements Renderer {
    final RenderSystem system;
    /**
     * One layout is reused for every label so that no object is allocated on each draw.
     */
    GlyphLayout layout;

    LabelRenderer(RenderSystem system) {
        this.system = system;
        this.layout = new GlyphLayout();
    }

    @Override
    public RendererType getType() {
        return RendererType.SPRITE_BATCH;
    }

    @Override
    public void add(Entity entity) {
        TextLabel textLabel = ComponentMappers.textLabel.get(entity);
        // Empty text is skipped.
        if (!textLabel.getText().isEmpty()) {
            BitmapFont font = AssetCache.getFont(textLabel.getFontName());
            // Scale and color are set on the returned font and are not restored, so a label with a
            // null color draws in whatever color the font last had.
            font.getData().setScale(textLabel.getScale());
            if (textLabel.getColor() != null) {
                font.setColor(textLabel.getColor());
            }

            VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
            float x = vectorComponent.getX();
            float y = vectorComponent.getY();
            this.layout.setText(font, textLabel.getText());
            // Centres the text: width 40 and height 10 at position (100, 50) draw from (80, 55),
            // as BitmapFont takes y as the top of the text.
            if (textLabel.getWrapped()) {
                x -= this.layout.width / 2.0F;
                y += this.layout.height / 2.0F;
            }

            font.draw(this.system.batch, this.layout, x, y);
        }

    }

    @Override
    public void begin() {
        this.system.batch.begin();
    }

    @Override
    public void end() {
        this.system.batch.end();
    }
}
