/*
 * Ashley component for a shooter: it holds the direction its arrows take and a timer that advance
 * steps forward by each delta, signalling when a shot is due.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class ArrowShooterComponent implements Component {

    private ArrowDirection direction;

    // Time since the last period
    private float elapsed = 0;

    public ArrowDirection getDirection() {
        return direction;
    }

    public void setDirection(ArrowDirection direction) {
        this.direction = direction;
    }

    /**
     * Returns true once per period of 2 and keeps the overshoot: 1.5 plus 0.7 gives true and
     * leaves 0.2.
     */
    public boolean advance(float delta) {
        elapsed += delta;
        // The comparison is strict, so 1.0 plus 1.0 reaches exactly 2 and still returns false; it
        // fires only on the next positive delta.
        if (elapsed > 2f) {
            elapsed -= 2f;
            return true;
        }
        return false;
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }
}
