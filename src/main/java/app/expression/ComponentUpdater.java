/*
 * Event handler that ignores its entity and input and re-runs every initializer in the given
 * ComponentRegistry each time it fires.
 */
package app.expression;

import app.component.EntityEvent;

import com.badlogic.ashley.core.Entity;

public final class ComponentUpdater implements EntityEvent {
    private final ComponentRegistry registry;

    @Override
    public final void fire(Entity entity, Object[] input) {
        registry.initializeAll();
    }

    public ComponentUpdater(ComponentRegistry registry) {
        this.registry = registry;
    }
}
