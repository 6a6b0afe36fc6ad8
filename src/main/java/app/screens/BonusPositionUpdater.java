/*
 * Attached to its entity through Sequences.apply when started, then on every frame it hands the
 * entity and frame time to MenuBuilder.updateBonusPosition along with the shared GameContext, so
 * all bonus placement logic lives in the menu builder.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;

public final class BonusPositionUpdater implements EntityAction {
    private final MenuBuilder menuBuilder;
    private final GameContext game;

    /**
     * Both references are kept for the action's lifetime and passed unchanged to every update.
     */
    public BonusPositionUpdater(MenuBuilder menuBuilder, GameContext game) {
        this.menuBuilder = menuBuilder;
        this.game = game;
    }

    @Override
    public void start(Entity entity) {
        // Sequences.apply attaches this action to the entity.
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity e, float delta) {
        // Each frame, placement of the bonus entity is delegated to the menu builder.
        menuBuilder.updateBonusPosition(game, e, delta);
    }
}
