/*
 * Drives the result screen's your-time label. start fills in the formatted level time, scaled by
 * 1000, and parks the label at y -125. apply then slides it up and sets a scale that depends on
 * orientation.
 */
package app.screens;

import app.component.TextLabel;
import app.component.TimedAction;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;

class BestLabelUpdater extends TimedAction {
    final ResultScreen screen;
    final GameContext app;

    @Override
    public void start(Entity entity) {
        this.setStarted(true);
        ((TextLabel)ComponentMappers.textMapper.get(entity)).
        setText(this.app.getStrings().getBundle().getString("text.yourtime") + " " + this.screen.formatTime(this.screen.levelTime * 1000.0f));
        ((VectorComponent)ComponentMappers.vectorMapper.get(entity)).setY(-125.0f);
    }

    BestLabelUpdater(ResultScreen screen, float d, GameContext gameContext) {
        super(d);
        this.screen = screen;
        this.app = gameContext;
    }

    @Override
    public void apply(float f, Entity entity) {
        // Progress past 0.25 is capped, so y runs from -0.05 to 0.125 of the viewport height. With
        // a height of 800, the label moves from -40 to 100 and then stays there.
        float clamped = f > 0.25f ? 0.25f : f;
        ((VectorComponent)ComponentMappers.vectorMapper.get(entity)).setY((clamped * 4.0f * 0.175f - 0.05f) * this.screen.camera.viewportHeight);
        ((TextLabel)ComponentMappers.textMapper.get(entity)).
        setScale(this.screen.isLandscape() ? 0.7f : 1.25f);
    }
}
