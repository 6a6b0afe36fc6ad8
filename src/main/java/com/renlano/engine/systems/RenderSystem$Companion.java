package com.renlano.engine.systems;

import V0.DefaultMarker;

/**
 * Holds no state. The marker constructor only forwards to the private one.
 */
public final class RenderSystem$Companion {
    private RenderSystem$Companion() {

    }

    public RenderSystem$Companion(DefaultMarker marker) {
        this();
    }
}
