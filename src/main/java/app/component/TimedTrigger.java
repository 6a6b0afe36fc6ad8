package app.component;

import com.badlogic.ashley.core.Component;

/**
 * Steps through a chain of SwitchState values; every switch restarts the elapsed time at zero.
 */
public class TimedTrigger implements Component {
    float elapsed = 0;
    private SwitchState config;

    public void update(float delta) {
        elapsed += delta;
        if (config.isExpired(elapsed)) {
            setConfig(config.next);
        }
    }

    /**
     * Moves on to the next state rather than restarting the current one.
     */
    public void reset() {
        setConfig(config.next);
    }

    public SwitchState getConfig() {
        return config;
    }

    public void setConfig(SwitchState config) {
        this.elapsed = 0;
        this.config = config;
    }
}
