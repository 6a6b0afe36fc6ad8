/*
 * Component holding a text label's string, font name, scale, color and wrap flag, all set through
 * chained setters. measureWidth lays the text out with the named font from AssetCache at the
 * label's scale and returns the width.
 */
package app.component;

import app.expression.AssetCache;
import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * Entities with this component can be drawn using
 * - various bitmap-fonts (font)
 * - with various color (modulated)
 */
public class TextLabel implements Component {

    /**
     * A single layout object is reused by every measureWidth call on this label instead of being
     * allocated each time.
     */
    private final GlyphLayout layout = new GlyphLayout();

    private String text;
    private String fontName;
    private float scale = 1f;
    private Color color;
    private boolean wrapped = false;

    public Color getColor() {
        return color;
    }

    public TextLabel setText(String text) {
        this.text = text;
        return this;
    }

    public TextLabel setColor(Color color) {
        this.color = color;
        return this;
    }

    public String getFontName() {
        return fontName;
    }

    public TextLabel setFontName(String fontName) {
        this.fontName = fontName;
        return this;
    }

    public float getScale() {
        return scale;
    }

    public TextLabel setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public String getText() {
        return text;
    }

    public float measureWidth() {
        // The lock stops two threads measuring this label from overwriting the shared layout
        // between setText and reading its width.
        synchronized (layout) {
            BitmapFont font = AssetCache.getFont(fontName);
            // The scale is set on the font's data and stays set after the call returns.
            font.getData().setScale(scale);
            layout.setText(font, text);
            return layout.width;
        }
    }

    public TextLabel setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        return this;
    }

    public boolean getWrapped() {
        return wrapped;
    }
}
