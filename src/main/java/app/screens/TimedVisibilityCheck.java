/*
 * Throttles a readiness check of the lobby's game environment, so the entity's mark is refreshed
 * about every 5 time units instead of on every frame.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Marked;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

class TimedVisibilityCheck implements EntityAction {
    final LobbyScreen owner;
    float x;

    TimedVisibilityCheck(LobbyScreen lobby) {
        owner = lobby;
        // Starting at 5 makes the first update pass the check at once. After that, the ready check
        // repeats roughly every 5 time units.
        x = 5;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(Entity entity, float delta) {
        x += delta;
        if (x > 5) {
            // The entity is marked while the environment is not ready.
            Marked.setMarked(!owner.game.env.isReady(), entity);
            // Resetting to 0 instead of subtracting 5 drops the overshoot; for example, x at 5.3
            // starts the next wait from 0, not 0.3.
            x = 0;
        }
    }
}
