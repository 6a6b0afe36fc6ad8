package com.renlano.engine.systems;

import V0.RenderMode;

import com.badlogic.ashley.core.Entity;

import t1.Intrinsics;

/**
 * Placeholder mode set at the start of each frame. Its empty begin and end let the first real mode
 * start without closing anything.
 */
public final class RenderSystem$NONE$1 implements RenderMode {
    RenderSystem$NONE$1() {
    }

    @Override
    public final int order() {
        return 3;
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void end() {
    }

    @Override
    public final void draw(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
    }
}
