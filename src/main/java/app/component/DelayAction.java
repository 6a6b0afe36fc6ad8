/*
 * A duration step whose apply does nothing, so a sequence simply waits out the duration.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public class DelayAction extends DurationAction {

    public DelayAction(float duration) {
        super(duration);
    }

    @Override
    public void apply(float elapsed, Entity ent) {
    }

}
