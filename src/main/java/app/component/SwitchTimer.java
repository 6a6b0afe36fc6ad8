/*
 * Moves an entity through SwitchPhase values over time. update adds the frame time and switches to
 * phase.next once the current phase reports itself expired. setPhase must run before update,
 * because update reads the phase.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class SwitchTimer implements Component {
    float elapsed = 0;
    private SwitchPhase phase;

    public void update(float delta) {
        elapsed += delta;
        // Changing phase through setPhase sets elapsed back to 0, so each phase is timed from the
        // moment it starts.
        if (phase.isExpired(elapsed)) {
            setPhase(phase.next);
        }
    }

    public void reset() {
        setPhase(phase.next);
    }

    public SwitchPhase getPhase() {
        return phase;
    }

    public void setPhase(SwitchPhase phase) {
        this.elapsed = 0;
        this.phase = phase;
    }
}
