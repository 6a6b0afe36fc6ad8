/*
 * Holds trigger data, namely an index, a 2D offset and frame indexes, plus a callback that update
 * runs once after setPending(true).
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class TriggerComponent implements Component {

    private int[] frames;

    // Trigger index;
    private int index = -1;

    // 2D index
    private int offsetX;
    private int offsetY;

    // Callback to trigger action
    private EntityUpdater callback;

    // Set when the callback should run on the next update
    private boolean pending;

    // If trigger active
    private boolean enabled = true;

    public TriggerComponent setIndex(int index) {
        this.index = index;
        return this;
    }

    public TriggerComponent setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public TriggerComponent setCallback(EntityUpdater callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Alias for setCallback.
     */
    public TriggerComponent setListener(EntityUpdater callback) {
        return setCallback(callback);
    }

    /**
     * Any call, whether true or false, also resets index to -1, the value it starts with.
     */
    public TriggerComponent setPending(boolean pending) {
        this.pending = pending;
        this.index = -1;
        return this;
    }

    /**
     * Runs the callback at most once per pending flag: pending is cleared after the call, and a
     * null callback leaves it set.
     */
    public void update(float delta, Entity entity) {
        if (pending && callback != null) {
            callback.update(delta, entity);
            pending = false;
        }
    }

    /**
     * Stores the array as given, and getFrames returns that same array.
     */
    public void setFrames(int[] indexes) {
        this.frames = indexes;
    }

    public int[] getFrames() {
        return frames;
    }

    public int getIndex() {
        return index;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * enabled starts true, and no method in this class changes it.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
