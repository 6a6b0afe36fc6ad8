/*
 * A duration step that moves the entity's VectorComponent from begin to end by linear
 * interpolation on all three axes.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

import app.expression.ComponentMappers;

public class LerpAction extends DurationAction {

    // Coordinate changes for action
    final VectorComponent end;
    final VectorComponent begin;

    public LerpAction(float duration, VectorComponent begin, VectorComponent end) {
        super(duration);
        this.end = end;
        this.begin = begin;
    }

    // Update coordinates by interpolation func
    @Override
    public void apply(float elapsed, Entity ent) {
        // Turns time into a fraction of the duration, then eases it: elapsed 0.5 of duration 2
        // gives 0.25, so x going from 0 to 8 becomes 2.
        elapsed = elapsed / duration;
        elapsed = ease(elapsed);
        // The entity must carry a VectorComponent, and its value is overwritten on every call.
        VectorComponent vc = ComponentMappers.vectors.get(ent);
        vc.setAll(
                begin.getX() * (1 - elapsed) + end.getX() * elapsed,
                begin.getY() * (1 - elapsed) + end.getY() * elapsed,
                begin.getZ() * (1 - elapsed) + end.getZ() * elapsed
        );
    }

    // No easing by default
    public float ease(float f) {
        return f;
    }

}
