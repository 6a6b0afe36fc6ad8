/*
 * Per-frame action that shows the time left on the saved quest and, once that time has run out,
 * asks its quest screen to transition to itself. Each update reads the current save and works out
 * the remaining milliseconds from the activation time plus the duration. It then writes that value
 * into the entity's text label through a localized format string.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.TextLabel;
import app.expression.quest.QuestData;
import app.progress.GameContext;
import app.progress.SaveData;
import com.badlogic.ashley.core.Entity;

class CountdownAction implements EntityAction {
    final QuestScreen owner;
    final GameContext game;
    final String timeFormat;

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(Entity entity, float deltaTime) {
        final SaveData c = game.saves.getSaveGame();
        final QuestData q = c.quests;
        long timeRemaining = 0L;
        if (q.activatedAt != null && q.duration != null) {
            // Remaining time is duration plus activatedAt minus now. For example, a duration of
            // 3600000, activatedAt of 1000 and now of 601000 give 3000000 ms. If either field is
            // null the value stays 0 and the expired branch runs.
            timeRemaining = q.duration + q.activatedAt - System.currentTimeMillis();
        }
        final TextLabel t = entity.getComponent(TextLabel.class);
        if (timeRemaining > 0) {
            t.setText(String.format(timeFormat, owner.formatTime(timeRemaining)));
        } else {
            t.setText("");
            // The text is cleared before the transition so no stale countdown stays visible. This
            // branch is taken on each update while the remaining time is zero or negative.
            owner.transitionTo(owner);
        }
    }

    CountdownAction(final QuestScreen owner, final GameContext game) {
        this.owner = owner;
        this.game = game;
        timeFormat = game.getStrings().getBundle().getString("timeToReset");
    }
}
