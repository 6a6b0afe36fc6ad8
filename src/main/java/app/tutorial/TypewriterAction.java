/*
 * Reveals the screen's message 35 characters per curve unit, then shows it in full, stops and
 * enables the hand's pulse.
 */
package app.tutorial;

import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class TypewriterAction extends TimedAction {
    final TutorialOverlay overlay;

    TypewriterAction(final TutorialOverlay overlay, float target) {
        super(target);
        this.overlay = overlay;
    }

    @Override
    public void apply(final float curve, final Entity entity) {
        // E.g. curve 0.4 gives 14 characters, capped at the message length.
        final int remaining = Math.min((int) (curve * 35), overlay.screen.message.length());
        if (remaining == overlay.screen.message.length()) {
            // Reaching the full length sets firstTap, so the hand's next callback call tears the
            // overlay down instead of only marking a first tap.
            overlay.firstTap = true;
        } else {
            ComponentMappers.textLabels.get(entity).setText(overlay.screen.message.substring(0,
                    Math.min(remaining, overlay.screen.message.length())));
        }
        // firstTap set by the hand's callback cuts the reveal short and shows the whole text.
        if (overlay.firstTap) {
            ComponentMappers.textLabels.get(entity).setText(overlay.screen.message);
            stop();
            overlay.pulseAction.enable();
        }
    }
}
