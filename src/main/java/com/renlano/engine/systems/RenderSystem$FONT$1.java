package com.renlano.engine.systems;

import D1.Game;

import V0.Assets;
import V0.Components;
import V0.RenderMode;

import X0.PositionComponent;
import X0.TextComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import t1.Intrinsics;

/**
 * Draws TextComponent text with the shared SpriteBatch. One GlyphLayout is reused for every draw.
 */
public final class RenderSystem$FONT$1 implements RenderMode {
    final RenderSystem renderSystem;

    RenderSystem$FONT$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;

        this.layout = new GlyphLayout();
    }

    @Override
    public final int order() {
        return 1;
    }

    @Override
    public final void begin() {
        RenderSystem.getSpriteBatch(this.renderSystem).begin();
    }

    @Override
    public final void end() {
        RenderSystem.getSpriteBatch(this.renderSystem).end();
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;
        final TextComponent text = Components.text().get(entity);

        CharSequence sequence = text.text();
        Intrinsics.checkNotNull(sequence);

        // Nothing is drawn for empty text, or for a scale of 0.001 or less. A NaN scale also fails
        // this test.
        if (sequence.length() == 0) {
            return;
        }
        if (!(text.scale() > 0.001f)) {
            return;
        }

        BitmapFont font = Assets.font(text.fontName());

        // Scale and color are set on the shared font object, so they stay set for its later users.
        // Text without a color draws in whatever color the font was last given.
        font.getData().setScale(text.scale());

        if (text.color() != null) {
            font.setColor(text.color());
        }

        PositionComponent position = Components.position().get(entity);
        float x = position.x();
        float y = position.y();

        this.layout.setText(font, text.text());

        // Centered text shifts by half the layout size. Example: a layout 80 wide and 20 high at
        // (100, 50) is drawn from (60, 60).
        if (text.centered()) {
            x -= this.layout.width / 2f;
            y += this.layout.height / 2f;
        }

        font.draw(RenderSystem.getSpriteBatch(this.renderSystem), this.layout, x, y);
    }

    private GlyphLayout layout;
}
