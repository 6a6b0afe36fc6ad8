/*
 * Switch door states: next flips between OPENED and CLOSED, and apply shows switchdoor frame 1
 * when opened and 0 when closed.
 */
package app.component;

import app.expression.AssetCache;

/**
 * State of a switch door. A lever moves it on to next; neither state runs out by itself.
 */
public enum SwitchPhase {
    OPENED(1), CLOSED(0);

    SwitchPhase next;

    // Frame of the "switchdoor" region shown in this state
    private final int frame;

    static {
        // Linked after construction, because a constant cannot refer to a later one in its
        // constructor arguments.
        OPENED.next = CLOSED;
        CLOSED.next = OPENED;
    }

    SwitchPhase(int frame) {
        this.frame = frame;
    }

    public boolean isExpired(float elapsed) {
        return false;
    }

    public void apply(SwitchTimer timer, RegionHolder holder) {
        holder.setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", "switchdoor", frame));
    }
}
