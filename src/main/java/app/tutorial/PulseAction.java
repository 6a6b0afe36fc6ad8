/*
 * Grows the tutorial hand with an elastic ease, then makes it pulse around a slightly reduced
 * size.
 */
package app.tutorial;

import com.badlogic.gdx.math.Interpolation;
import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class PulseAction extends TimedAction {
    PulseAction(final TutorialOverlay overlay, float time) {
        super(time);
    }

    @Override
    public void apply(float curve, Entity entity) {
        // Past curve 1 the size oscillates between 0.825 and 1.075.
        if (curve > 1) {
            // oscillate around 0.95 once grown
            ComponentMappers.sizes.get(entity).setSize(
                    0.95f + (float) Math.sin(curve * 3) * 0.125f);
        } else {
            // The ease covers curve 0 to 0.5 as argument 0 to 1.
            ComponentMappers.sizes.get(entity).setSize(Interpolation.elasticOut.apply(curve / 0.5f));
        }
    }
}
