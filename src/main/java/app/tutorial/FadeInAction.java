/*
 * Grows the tutorial message box with an elastic ease over the first half of the curve, then fixes
 * it at full size and starts the typewriter text.
 */
package app.tutorial;

import com.badlogic.gdx.math.Interpolation;
import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class FadeInAction extends TimedAction {
    final TutorialOverlay overlay;

    FadeInAction(final TutorialOverlay overlay, float time) {
        super(time);
        this.overlay = overlay;
    }

    @Override
    public void apply(final float curve, final Entity entity) {
        // Past 0.5 the size is set to exactly 1, the action stops and the typewriter starts, so
        // the elastic overshoot never stays as the final size.
        if (curve > 0.5f) {
            ComponentMappers.sizes.get(entity).setSize(1.0f);
            stop();
            overlay.typewriterAction.enable();
            return;
        }
        // curve / 0.5 maps 0 to 0.5 onto 0 to 1, e.g. curve 0.25 is eased at 0.5.
        ComponentMappers.sizes.get(entity).setSize(Interpolation.elasticOut.apply(curve / 0.5f));
    }
}
