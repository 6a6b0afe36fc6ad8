/*
 * Animates one rating slot popping into view as a timed action. start zeroes the entity's width
 * and height. Each apply call then gets a progress value f from TimedAction and scales both
 * dimensions together through elastic easing.
 */
package app.screens;

import com.badlogic.gdx.math.Interpolation;

import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

/**
 * Pop-in for one rating slot: size starts at zero and grows through easing. It stops once the slot
 * index exceeds rating or progress reaches 1.
 */
class LikeAnimation extends TimedAction {
    final RatingPrompt owner;
    final int slotIndex;

    LikeAnimation(RatingPrompt prompt, float d, int slot) {
        super(d);
        this.owner = prompt;
        this.slotIndex = slot;
    }

    @Override
    public void start(Entity entity) {
        // The action is flagged as started, and the size is zeroed so the slot has no visible size
        // before the first apply.
        this.setStarted(true);
        SizeComponent sizeComponent = ((SizeComponent)ComponentMappers.sizeMapper.get(entity));
        sizeComponent.setHeight(0.0f);
        sizeComponent.setWidth(0.0f);
    }

    @Override
    public void apply(float f, Entity entity) {
        // A slot above the screen's current rating stops at once and keeps size zero. For example,
        // with rating 3 the slot at index 4 never grows, while slots 1 to 3 pop in.
        if (this.slotIndex > this.owner.screen.rating || f >= 1.0f) {
            this.stop();
            return;
        }
        // The input reaches 1 at f = 0.25 (f 0.125 gives 0.5) and keeps growing past it. The eased
        // value is applied without clamping.
        f = Interpolation.elasticOut.apply(f / 0.25f);
        SizeComponent sizeComponent = ((SizeComponent)ComponentMappers.sizeMapper.get(entity));
        sizeComponent.setHeight(f);
        sizeComponent.setWidth(f);
    }

}
