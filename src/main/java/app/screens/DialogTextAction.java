/*
 * Runs a timed dialog on a gift panel entity through the steps added in the constructor.
 * TypewriterAction writes the revealed footer prefix into the shared text field, and fire reads it
 * back to wrap and show it.
 */
package app.screens;

import app.component.DelayAction;
import app.component.EntityEvent;
import app.component.SequenceAction;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import common.text.TextWrap;

import com.badlogic.ashley.core.Entity;

import java.util.List;

class DialogTextAction extends SequenceAction implements EntityEvent {

    final GiftPanel parent;
    String text = "";
    final Entity background;
    final Entity label;
    final List items;
    final RemoveWhenDoneAction dismissAction;
    final float offsetY;

    DialogTextAction(final GiftPanel giftPanel, final Entity bg,
                     final Entity label, final List items,
                     final RemoveWhenDoneAction dismissAction,
                     final float offsY0) {
        this.parent = giftPanel;
        this.background = bg;
        this.label = label;
        this.items = items;
        this.dismissAction = dismissAction;
        this.offsetY = offsY0;
        // The typewriter step is added first because it is what fills text for fire to show.
        add(new TypewriterAction(this, giftPanel));
        add(new DelayAction(1.25f));
        add(new RemoveComponentsAction(this, 0f, giftPanel));
        add(new DelayAction(0.75f));
        add(new ClearTextAction(this, 0f, giftPanel));
    }

    /**
     * Places the entity at 10% of viewport width and at y = -offsetY times viewport height (e.g.
     * offsetY 0.3 on a 480-high viewport gives -144), then shows text wrapped with the panel's
     * record.
     */
    @Override
    public void fire(Entity entity, Object... args) {
        ((VectorComponent) ComponentMappers.position.get(entity)).setAll(parent.camera.viewportWidth * .1f,-parent.camera.viewportHeight * offsetY, -1010f);
        ((TextLabel) ComponentMappers.text.get(entity)).setText(TextWrap.wrap(text, parent.record));
    }
}
