package com.renlano.engine.systems;

import X0.TileType;

public final class JackMovementSystem$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // indexed by the ordinal of the tile type
        int[] mapping = new int[TileType.values().length];
        // Maps TileType ordinals to moveTo's blocker codes; all other ordinals stay 0. Reordering
        // TileType changes these codes.
        mapping[11] = 1;
        mapping[3] = 2;
        mapping[7] = 3;
        mapping[6] = 4;
        $EnumSwitchMapping$0 = mapping;
    }
}
