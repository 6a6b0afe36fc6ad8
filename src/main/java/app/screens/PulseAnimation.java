/*
 * Pulses an entity's size once any quest is complete, otherwise keeps it at 1. The size is 0.95
 * plus 0.125 times sin(3t), so it swings between 0.825 and 1.075.
 */
package app.screens;

import static app.expression.ComponentMappers.sizes;

import app.component.TimedAction;
import app.progress.SaveData;

import com.badlogic.ashley.core.Entity;

class PulseAnimation extends TimedAction {
    final LobbyScreen owner;

    PulseAnimation(LobbyScreen lobby, float initialValue) {
        super(initialValue);
        owner = lobby;
    }


    @Override
    public void apply(float timeFactor, Entity entity) {
        SaveData current = owner.game.saves.current();
        if (current.quests.anyComplete())
            sizes.get(entity).setSize(.95f + (.125f * (float) Math.sin(timeFactor * 3)));
        else
            sizes.get(entity).setSize(1);
    }
}
