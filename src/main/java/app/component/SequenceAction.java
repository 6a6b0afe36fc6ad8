/*
 * Runs added Action steps one after another on a shared clock, carrying leftover time into the
 * next step.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

import java.util.ArrayList;
import java.util.List;

// Sequence state action
public class SequenceAction implements EntityAction {

    private final List actions = new ArrayList<>();
    private int index = 0;
    private float elapsed = 0;

    public SequenceAction add(Action action) {
        actions.add(action);
        return this;
    }

    @Override
    public void start(Entity ent) {
        Sequences.apply(this, ent);
    }

    @Override
    public void update(Entity entity, float delta) {
        elapsed += delta;
        // Once every step has run, further updates only advance the clock.
        if (index >= actions.size()) {
            return;
        }
        Action seqAction = (Action) actions.get(index);
        if (!seqAction.isDone(elapsed)) {
            seqAction.apply(elapsed, entity);
            return;
        }
        // Save overlap
        float elapsed2 = 0;
        // Duration steps get a final apply at exactly their duration, so a LerpAction lands on its
        // end value. Elapsed 1.3 on duration 1 leaves 0.3 for the next step.
        if (seqAction instanceof DurationAction) {
            elapsed2 = elapsed - ((DurationAction) seqAction).duration;
            seqAction.apply(((DurationAction) seqAction).duration, entity);
        } else {
            // Other steps finish with elapsed reset to 0, so no time carries over.
            seqAction.apply(elapsed, entity);
        }
        index++;
        elapsed = elapsed2;
    }

}
