/*
 * Ties together three pieces of shared state, the game context, the FloatValueMap and the loaded
 * ProgressLists, none of which it creates. Its only own state is levelTime, a float sum of deltas,
 * so three frames of 0.016 give 0.048.
 */
package app.progress;

import app.component.EntityAction;
import app.expression.FloatValueMap;
import common.strings.table.Formatter;

import com.badlogic.ashley.core.Entity;

import java.util.List;

/**
 * Per-frame entity action that writes the elapsed time and the sign-in state
 * into the shared {@link FloatValueMap}, then runs every update in the loaded
 * level's {@code entries} list.
 */
class LevelUpdateAction implements EntityAction {
    final GameContext state;
    final FloatValueMap context;
    /**
     * Never reset by update; only the constructor and start set it to 0.
     */
    float levelTime;
    final ProgressLists loaded;

    LevelUpdateAction(GameContext gameContext, FloatValueMap floatValueMap, ProgressLists loadedLevel) {
        state = gameContext;
        context = floatValueMap;
        loaded = loadedLevel;
        levelTime = 0;
    }

    /** Resets the elapsed-time accumulator. */
    @Override
    public void start(Entity entity) {
        // Restarting the entity restarts the level clock at 0.
        levelTime = 0;
    }

    /**
     * Advances the elapsed-time counter by {@code deltaTime}, writes it under
     * {@code Formatter.key(36)}, writes the sign-in state under
     * {@code Formatter.key(37)}, then runs every entry in {@code loaded.entries}.
     */
    @Override
    public void update(Entity entity, float deltaTime) {
        // The delta is added before the write, so the first frame publishes its own delta rather
        // than 0.
        levelTime += deltaTime;
        // Time and sign-in state are written before the entries run, so every expression in a
        // frame sees the same values.
        context.setValueFlagged(Formatter.key(36), levelTime, false);
        // 1 when signed in, 0 otherwise.
        context.setValueFlagged(Formatter.key(37), state.platform.isSignedIn() ? 1f : 0f, false);
        // Unchecked cast: entries must hold only Runnables, or the loop throws ClassCastException;
        // each entry runs once, in list order.
        for (Runnable runnable : (List<Runnable>) loaded.entries) {
            runnable.run();
        }
    }
}
