/*
 * Each update steps the StateComponent of every pike entity by delta, then has its active state
 * draw the current frame index into the entity's texture region.
 */
package com.renlano.engine.systems;

import V0.Components;
import V0.Families;

import X0.StateComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;

/**
 * Animates the pikes.
 */
public final class PikesAnimateSystem extends AbstractFamilySystem {
    @Override
    public void update(final float delta) {
        super.update(delta);
        for (Entity pikeEntity : entities) {
            StateComponent state = Components.stateComponents().get(pikeEntity);
            // Advances before applying, so the frame drawn reflects this update's time.
            state.advance(delta);
            state.getActiveState().apply(
                    Components.textureRegionComponents().get(pikeEntity),
                    state.getFrameIndex());
        }
    }

    @Override
    public Family getFamily() {
        return Families.FAMILIES.pikes();
    }
}
