/*
 * Animates the result screen's time-bonus label. start shows the bonus text with the screen's
 * timeBonus, and apply eases the label down near the top of the viewport with an orientation-based
 * scale.
 */
package app.screens;

import app.component.TextLabel;
import app.component.TimedAction;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;

class ScoreLabelUpdater extends TimedAction {
    final ResultScreen screen;
    final GameContext app;

    @Override
    public void start(Entity entity) {
        this.setStarted(true);
        ((TextLabel)ComponentMappers.textMapper.get(entity)).setText(this.app.getStrings().getBundle().getString("text.timebonus") + " " + this.screen.timeBonus);
    }

    ScoreLabelUpdater(ResultScreen screen, float d, GameContext gameContext) {
        super(d);
        this.screen = screen;
        this.app = gameContext;
    }

    @Override
    public void apply(float f, Entity entity) {
        // With progress capped at 0.25, y goes from 0.965 to 0.94 of the viewport height. At a
        // height of 800, that is 772 down to 752.
        float clamped = f > 0.25f ? 0.25f : f;
        ((VectorComponent)ComponentMappers.vectorMapper.get(entity)).setY(((0.25f - clamped) * 0.1f + 0.94f) * this.screen.camera.viewportHeight);
        ((TextLabel)ComponentMappers.textMapper.get(entity)).setScale(this.screen.isLandscape() ? 1.1f : 1.35f);
    }
}
