/*
 * Timed action that scales an entity's width and height together along an elastic curve, only
 * while the result screen's star count reaches unlockLevel plus one; otherwise, or once progress
 * reaches 1, it stops.
 */
package app.screens;

import com.badlogic.gdx.math.Interpolation;
import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class RevealAction
    extends TimedAction {

    final ResultScreen screen;

    final float amplitude;

    final int unlockLevel;

    RevealAction(ResultScreen screen, float duration, int unlockLevel, float amplitude) {
        super(duration);
        this.screen = screen;
        this.unlockLevel = unlockLevel;
        this.amplitude = amplitude;
    }

    @Override
    public void apply(float progress, Entity entity) {
        // For example, unlockLevel 2 needs at least 3 stars.
        if (screen.starCount >= unlockLevel + 1 && ! (progress >= 1f)) {
            final SizeComponent size = ComponentMappers.size.get(entity);
            // Dividing by 0.45 makes the curve's input reach 1 at progress 0.45; progress 0.225
            // gives 0.5.
            final float amount = Interpolation.elasticOut.apply(progress / 0.45f) * amplitude;
            size.setHeight(amount);
            size.setWidth(amount);
        }
        else {
            stop();
        }
    }
}
