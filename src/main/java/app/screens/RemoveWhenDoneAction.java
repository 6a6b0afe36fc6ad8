/*
 * Strips the Marked component from the entity on each apply while done is true; done starts false
 * and nothing here changes it.
 */
package app.screens;

import app.component.Action;
import app.component.Marked;

import com.badlogic.ashley.core.Entity;

class RemoveWhenDoneAction extends Action {

    boolean done = false;

    @Override
    public void apply(float delta, Entity entity) {
        if (isDone(delta)) {
            entity.remove(Marked.class);
        }
    }

    RemoveWhenDoneAction(GiftPanel giftPanel) {
    }

    @Override
    public boolean isDone(float delta) {
        return done;
    }
};
