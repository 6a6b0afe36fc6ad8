/*
 * Adds a spin-based change to the AngleComponent of every entity that has both a PositionComponent
 * and a SpinComponent. The entity view is fetched when the system joins an engine and dropped on
 * removal, so update does nothing while the system is detached.
 */
package com.renlano.engine.systems;

import V0.Components;

import X0.AngleComponent;
import X0.PositionComponent;
import X0.SpinComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.Objects;

/**
 * Implements a rotation system.
 */
public final class RotateSystem extends EntitySystem {
    private ImmutableArray<Entity> entities;

    @Override
    public void update(final float delta) {
        if (this.entities != null) {
            for (Entity entity : this.entities) {
                AngleComponent angle = Components.angleComponents().get(entity);
                SpinComponent spin = Components.spinComponents().get(entity);
                // Throws NullPointerException if an entity in the view has no SpinComponent.
                Objects.requireNonNull(spin);
                // the spin speed is currently zero
                angle.setAngle(0.0f * delta + angle.getAngle());
            }
        }

    }

    @Override
    public void addedToEngine(Engine engine) {
        // Ashley returns a live view here, so entities added to the engine later show up without
        // another query.
        this.entities = engine.getEntitiesFor(Family.all(PositionComponent.class, SpinComponent.class).get());
    }

    @Override
    public void removedFromEngine(Engine engine) {
        this.entities = null;
    }
}
