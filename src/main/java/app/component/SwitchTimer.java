package app.component;

import com.badlogic.ashley.core.Component;

/**
 * Steps through a chain of SwitchPhase values; every switch restarts the elapsed time at zero.
 */
public class SwitchTimer implements Component {
    float elapsed = 0;
    private SwitchPhase config;

    public void update(float delta) {
        elapsed += delta;
        if (config.isExpired(elapsed)) {
            setConfig(config.next);
        }
    }

    /**
     * Moves on to the next phase rather than restarting the current one.
     */
    public void reset() {
        setConfig(config.next);
    }

    public SwitchPhase getConfig() {
        return config;
    }

    public void setConfig(SwitchPhase config) {
        this.elapsed = 0;
        this.config = config;
    }
}
