package com.renlano.engine.systems;

import components.TileType;

/**
 * Maps {@link TileType} ordinals to the branches of {@link CollisionSystem#update(float)}.
 */
public final class CollisionSystem$WhenMappings {
    /**
     * Indexed by TileType ordinal and sized to the number of constants; entries left at 0 fall to
     * the default branch.
     */
    public static final int[] $SwitchMap$components$TileType;

    static {
        int[] mapping = new int[TileType.values().length];
        mapping[9] = 1;
        mapping[0] = 2;
        mapping[10] = 3;
        mapping[1] = 4;
        mapping[2] = 5;
        mapping[3] = 6;
        mapping[8] = 7;
        $SwitchMap$components$TileType = mapping;
    }
}
