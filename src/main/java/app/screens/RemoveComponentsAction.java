/*
 * After its delay, strips the Marked component from both the dialog's background entity and its
 * label entity, whatever the time argument.
 */
package app.screens;

import app.component.DelayAction;
import app.component.Marked;

import com.badlogic.ashley.core.Entity;

class RemoveComponentsAction extends DelayAction {
    final DialogTextAction owner;

    RemoveComponentsAction(DialogTextAction dialogTextAction, float delay, GiftPanel parent) {
        super(delay);
        this.owner = dialogTextAction;
    }

    @Override
    public void apply(float time, Entity entity) {
        owner.background.remove(Marked.class);
        owner.label.remove(Marked.class);
    }
}
