/*
 * Forwards entity action calls to a chest HUD: start passes itself and the entity to
 * Sequences.apply, and each update hands the entity and delta time to updateLabel.
 */
package app.screens;

import app.component.Sequences;
import app.component.EntityAction;

import com.badlogic.ashley.core.Entity;

public final class EntityTickAdapter implements EntityAction
{
    private final ChestHud owner;

    public EntityTickAdapter(ChestHud owner) { this.owner = owner; }

    @Override
    public void start(Entity entity) { Sequences.apply(this, entity); }

    @Override
    public final void update(Entity entity, float dt) { owner.updateLabel(entity, dt); }
}
