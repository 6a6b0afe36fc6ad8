/*
 * Component that runs an EntityUpdater on each update call, but only while it is active and an
 * updater is set. It also stores an index array and a step counter for other code to read and
 * change.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class Sequence implements Component {
    private EntityUpdater updater;
    private boolean active;
    private int[] indices;
    private int step;

    public void update(float delta, Entity e) {
        if (active && updater != null) {
            updater.update(delta, e);
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUpdater(EntityUpdater updater) {
        this.updater = updater;
    }

    public void setActive(boolean active) {
        // Both activating and deactivating reset the step to -1.
        step = -1;
        this.active = active;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public int[] getIndices() {
        return indices;
    }

    public int getStep() {
        return step;
    }

    public boolean isActive() {
        return active;
    }
}
