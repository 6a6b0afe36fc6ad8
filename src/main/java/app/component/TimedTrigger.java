/*
 * Moves an entity through SwitchState values over time. update adds the frame time and switches to
 * state.next once the current state expires. setState starts timing from zero and must run before
 * update, which reads the state.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class TimedTrigger implements Component {
    float elapsed = 0;
    private SwitchState state;

    public void update(float delta) {
        elapsed += delta;
        if (state.isExpired(elapsed)) {
            setState(state.next);
        }
    }

    public void reset() {
        setState(state.next);
    }

    public SwitchState getState() {
        return state;
    }

    public void setState(SwitchState state) {
        this.elapsed = 0;
        this.state = state;
    }
}
