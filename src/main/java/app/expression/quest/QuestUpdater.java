/*
 * Listens for events and advances every quest in the game's current progress data whose event type
 * matches the event and whose options all appear in the event's parameters. Progress goes up by
 * one per matching event and stops at the quest's target; this class never sets the finished flag.
 */
package app.expression.quest;

import b.c.g.event.EventListener;
import b.c.g.event.EventParams;
import app.progress.GameContext;

import java.util.Map;

public class QuestUpdater implements EventListener {
    private final GameContext game;

    public QuestUpdater(GameContext game) {
        this.game = game;
    }

    @Override
    public void onEvent(EventParams params) {
        for (Quest quest : this.game.progress.getData().quests.quests) {
            if (quest.eventType.equals(params.type)) {
                // The event counts only if every option of the quest matches a parameter of the event.
                boolean allMatch = true;

                for (Map.Entry<String, String> eventOptionEntry : quest.eventOption.entrySet()) {
                    String expectedKey = eventOptionEntry.getKey();
                    String expectedValue = eventOptionEntry.getValue();
                    // Values are compared as text through toString, so a number parameter 3
                    // matches the option "3".
                    if (!params.has(expectedKey) || !expectedValue.equals(params.getValue(expectedKey).toString())) {
                        allMatch = false;
                        break;
                    }
                }

                if (allMatch) {
                    // Progress stops at target: with current 4 and target 5, two matching events
                    // leave current at 5.
                    quest.current = Math.min(quest.current + 1, quest.target);
                }
            }
        }
    }
}
