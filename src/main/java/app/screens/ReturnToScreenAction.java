/*
 * Holds only the game context and uses it to change screens on update; the entity passed in is not
 * read.
 */
package app.screens;

import app.component.EntityUpdater;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;

public final class ReturnToScreenAction implements EntityUpdater {

    private final GameContext game;

    /**
     * Every call switches to game.mapCreateScreen, whatever the delta.
     */
    @Override
    public final void update(float delta, Entity entity) {
        game.setScreen(game.mapCreateScreen);
    }

    public ReturnToScreenAction(GameContext game) {
        this.game = game;
    }
}
