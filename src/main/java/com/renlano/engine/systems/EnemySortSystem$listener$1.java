package com.renlano.engine.systems;

import V0.Components;

import X0.PositionComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

import java.util.List;

/**
 * Entity listener used to listen for new enemies/monsters.
 */
public final class EnemySortSystem$listener$1 implements EntityListener {
    @Override
    public void entityAdded(Entity entity) {
        // Every entity reported for the positions family adds its component to the shared list.
        List positions = EnemySortSystem.getPositions(this.system);
        PositionComponent position = Components.positionComponents().get(entity);
        positions.add(position);
    }

    @Override
    public void entityRemoved(Entity entity) {
        List positions = EnemySortSystem.getPositions(this.system);
        PositionComponent position = Components.positionComponents().get(entity);
        // List.remove(Object) drops the first element equal to this component, or nothing if it is
        // absent.
        positions.remove(position);
    }

    final EnemySortSystem system;

    EnemySortSystem$listener$1(EnemySortSystem system) {
        this.system = system;
    }
}
