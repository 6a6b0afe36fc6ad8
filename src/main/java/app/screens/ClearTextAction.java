/*
 * After its delay, blanks the dialog's text and its label when the dialog has items, then marks
 * the dialog's dismiss action as done.
 */
package app.screens;

import app.component.DelayAction;
import app.component.TextLabel;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class ClearTextAction extends DelayAction {
    final DialogTextAction owner;

    @Override
    public void apply(float time, Entity entity) {
        // With an empty item list the text stays, but dismissal still completes.
        if (owner.items.size() > 0) {
            owner.text = "";
            ((TextLabel) ComponentMappers.textLabels.get(entity)).setText("");
        }
        owner.dismissAction.done = true;
    }

    ClearTextAction(DialogTextAction dialogTextAction, float delay, GiftPanel parent) {
        super(delay);
        this.owner = dialogTextAction;
    }
}
