/*
 * Reveals the gift panel's footer a few characters at a time into the owner's shared text and the
 * entity's label, and reports done once the whole footer is shown.
 */
package app.screens;

import app.component.Action;
import app.component.TextLabel;
import app.expression.ComponentMappers;
import common.text.TextWrap;

import com.badlogic.ashley.core.Entity;

class TypewriterAction extends Action {

    final DialogTextAction owner;
    boolean finished = false;

    TypewriterAction(DialogTextAction dialogTextAction, GiftPanel giftPanel) {
        this.owner = dialogTextAction;
    }

    @Override
    public void apply(float delta, Entity entity) {
        final int total = owner.parent.getFooter().length();
        // Reveals 25 characters per second
        final int rounded = Math.min((int) (delta * 25f), total);
        // With delta 0.4, rounded is 10, so the first 10 characters of the wrapped footer are
        // shown.
        owner.text = TextWrap.wrap(owner.parent.getFooter(), owner.parent.record).substring(0, Math.min(rounded, total));
        ((TextLabel) ComponentMappers.text.get(entity)).setText(owner.text);
        finished = rounded >= total;
    }

    @Override
    public boolean isDone(float delta) {
        return finished;
    }
}
