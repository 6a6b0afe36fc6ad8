/*
 * Lever states: next flips between ACTIVE and INACTIVE, and apply shows switch frame 1 when active
 * and 0 when inactive.
 */
package app.component;

import app.expression.AssetCache;

/**
 * State of a lever. Using the lever moves it on to next; neither state runs out by itself.
 */
public enum SwitchState {
    ACTIVE(1), INACTIVE(0);

    SwitchState next;

    // Frame of the "switch" region shown in this state
    private final int frame;

    static {
        // Linked here, because a constant cannot refer to a later one in its constructor
        // arguments.
        ACTIVE.next = INACTIVE;
        INACTIVE.next = ACTIVE;
    }

    SwitchState(int frame) {
        this.frame = frame;
    }

    public boolean isExpired(float elapsed) {
        return false;
    }

    public void apply(TimedTrigger trigger, RegionHolder holder) {
        holder.setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", "switch", frame));
    }
}
