package com.renlano.engine.systems;

import X0.RenderModeComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

import t1.Intrinsics;

/**
 * Keeps RenderModeComponent in step with family membership. Added entities get a mode, and removed
 * entities lose theirs.
 */
public final class RenderSystem$listener$1 implements EntityListener {
    final RenderSystem renderSystem;

    RenderSystem$listener$1(RenderSystem renderSystem) {
        this.renderSystem = renderSystem;
    }

    @Override
    public final void entityAdded(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        renderSystem.attachRenderMode(entity);
    }

    @Override
    public final void entityRemoved(Entity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        // An entity that is added back gets its mode chosen again from the components it has at
        // that time.
        entity.remove(RenderModeComponent.class);
    }
}
