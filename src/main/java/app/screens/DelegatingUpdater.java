/*
 * Forwards each per-frame update, with its entity and delta, to TreasureScreen.update, and hands
 * start to Sequences.apply as the other updaters here do.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

public final class DelegatingUpdater implements EntityAction {
    private final TreasureScreen target;

    public DelegatingUpdater(TreasureScreen target) {
        this.target = target;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        target.update(entity, delta);
    }
}
