package app.expression;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

/**
 * A container for a collection of entities that can be added and removed all
 * at once as well as enabled and disabled
 */
public abstract class EntityGroup {

    public final Engine engine;

    /**
     * Null while disabled; otherwise holds the entities built by the last enable().
     */
    private Entity[] entities;

    /** @param engine the {@link Engine} instance */
    public EntityGroup(Engine engine) {
        this.engine = engine;
        // The group starts disabled, so the first enable() creates and adds its entities.
        disabled = true;
    }

    protected abstract void onDisabled();

    private boolean disabled;

    /**
     * Disables the group and removes entities unless the group is already disabled
     */
    public void disable() {
        if (disabled) {
            return;
        }

        disabled = true;

        if (entities != null) {
            for (Entity entity : entities) {
                // Strips each entity's components before removing it from the engine.
                entity.removeAll();
                engine.removeEntity(entity);
            }
            entities = null;
        }

        // Runs only after the entities are gone, and only on an actual enabled-to-disabled change.
        onDisabled();
    }

    public boolean isDisabled() {
        return disabled;
    }

    protected abstract Entity[] createEntities();

    /**
     * Enables the group and adds entities unless the group is already enabled
     */
    public void enable() {
        if (!disabled) {
            return;
        }

        disabled = false;

        // A fresh set of entities is built on every enable; createEntities() must not return null.
        entities = createEntities();

        for (final Entity entity : entities) {
            engine.addEntity(entity);
        }

    }

    public boolean isEnabled() {
        return !disabled;
    }

    public boolean isHidden() {
        return disabled;
    }

    public boolean isClosed() {
        return disabled;
    }

    public void open() {
        enable();
    }

    public void show() {
        enable();
    }

    public void close() {
        disable();
    }

    public void stop() {
        disable();
    }

    public void dismiss() {
        disable();
    }

    public void hide() {
        disable();
    }

    public void deactivate() {
        disable();
    }

    public void reset() {
        disable();
    }

    public void toggle() {
        if (disabled) {
            enable();
        } else {
            disable();
        }
    }
}
