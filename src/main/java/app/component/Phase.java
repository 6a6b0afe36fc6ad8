/*
 * Cycles a pikes trap between two phases through the next links, and applies each phase's frame of
 * the pikes sprite from gfx/sprites.pack to a region holder.
 */
package app.component;

import app.expression.AssetCache;

/**
 * Phase of a pikes trap: ACTIVE (raised, harmful) and INACTIVE (lowered) take turns, each lasting
 * its duration in seconds.
 */
public enum Phase {
    ACTIVE(1f, 1), INACTIVE(1f, 0);

    final float duration;

    Phase next;

    // Frame of the "pikes" region shown in this phase
    private final int frame;

    static {
        // The links are set here rather than in the constructor, because a constant cannot name a
        // later constant in its own initializer.
        ACTIVE.next = INACTIVE;
        INACTIVE.next = ACTIVE;
    }

    Phase(float duration, int frame) {
        this.duration = duration;
        this.frame = frame;
    }

    /**
     * "off" or "inactive" starts lowered; anything else, including no state, starts raised.
     */
    public static Phase parse(String state) {
        if ("off".equals(state) || "inactive".equals(state)) return INACTIVE;
        return ACTIVE;
    }

    public void apply(RegionHolder holder, float time) {
        holder.setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", "pikes", frame));
    }
}
