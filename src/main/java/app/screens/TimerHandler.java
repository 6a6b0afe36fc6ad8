/*
 * Keeps one GameScreen. Once start has handed the action to Sequences.apply, each update passes
 * its entity and delta to that screen's score label update, with no state kept here.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that forwards the updated entity and delta to GameScreen.updateScoreLabel.
 */
public final class TimerHandler implements EntityAction {
    private final GameScreen target;

    public TimerHandler(GameScreen target) {
        this.target = target;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        target.updateScoreLabel(entity, delta);
    }
}
