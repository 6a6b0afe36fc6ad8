/*
 * Keeps a list of the PositionComponent of every entity in the positions family. On each update it
 * sorts the list with PositionComparator and writes decreasing z values, so depth follows sort
 * order. The list is filled when the system is added, kept in step by an EntityListener while the
 * system is attached, and cleared on removal.
 */
package com.renlano.engine.systems;

import V0.Components;
import V0.Families;

import X0.PositionComponent;

import a1.PositionComparator;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts enemies and fixes their Z-order.
 */
public final class EnemySortSystem extends EntitySystem {
    public EnemySortSystem() {
        super();
    }

    private final PositionListener listener = new PositionListener(this);

    /**
     * Raw list of components, not entities, shared with PositionListener through getPositions.
     */
    private final ArrayList positions = new ArrayList<>();
    private final PositionComparator comparator = PositionComparator.INSTANCE;

    @Override
    public void addedToEngine(Engine engine) {

        // add all entities
        for (Entity entity : engine.getEntitiesFor(Families.FAMILIES.positions())) {
            positions.add(Components.positionComponents().get(entity));
        }

        // listen for new ones
        engine.addEntityListener(Families.FAMILIES.positions(), listener);
    }

    public static List getPositions(EnemySortSystem system) {
        return system.positions;
    }

    @Override
    public void update(final float delta) {
        super.update(delta);

        // sort the list
        Collections.sort(positions, comparator);

        //update the depth field
        float topdepth = -10.0f;
        // Example: three sorted entries get z values of -10.01, -10.02 and -10.03, so entries
        // earlier in sort order get the higher z.
        for (PositionComponent position : (ArrayList<PositionComponent>) positions) {
            topdepth -= 0.01F;
            position.setZ(topdepth);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {

        // The listener is detached first, so the list stays empty while the system is outside the
        // engine.
        engine.removeEntityListener(listener);
        positions.clear();
    }

    /**
     * Entity listener used to listen for new enemies/monsters.
     */
    private static final class PositionListener implements EntityListener {
        @Override
        public void entityAdded(Entity entity) {
            List positions = EnemySortSystem.getPositions(this.system);
            PositionComponent position = Components.positionComponents().get(entity);
            positions.add(position);
        }

        @Override
        public void entityRemoved(Entity entity) {
            List positions = EnemySortSystem.getPositions(this.system);
            PositionComponent position = Components.positionComponents().get(entity);
            // Removes by equals on the component looked up from the entity being removed.
            positions.remove(position);
        }

        final EnemySortSystem system;

        PositionListener(EnemySortSystem system) {
            this.system = system;
        }
    }
}
