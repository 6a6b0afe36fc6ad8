/*
 * Feeds game events through an EventBus to a QuestUpdater and checks how the quests in the save
 * move. Two quests are parsed from JSON into the save of a ProgressManager built with no platform
 * services. The coin quest counts only COLLECT events whose artifact is a coin and stops at its
 * target. The tutorial quest counts TUTORIAL_COMPLETE, after which the save reports a completed
 * quest.
 */
package app.expression.quest;

import static org.junit.Assert.*;

import app.game.PickupType;
import app.progress.GameContext;
import app.progress.ProgressManager;
import app.screens.Headless;
import b.c.g.event.EventBus;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class QuestUpdaterTest {

    @ClassRule
    public static final TestRule gdx = Headless.app("w1/");

    @BeforeClass
    public static void clearPrefs() {
        Headless.clearPrefs();
    }

    @Test
    public void eventsCountToTheirQuestsTarget() throws Exception {
        GameContext game = new GameContext(null);
        game.progress = new ProgressManager(null);
        // Quests as the save and the remote config hold them.
        game.progress.getSaveGame().quests = QuestData.parse(new JSONObject("{activated:1, duration:1, quests:["
                + "{description:coins, eventType:COLLECT, target:2, current:0, finished:false, eventOption:{artifact:coin}},"
                + "{description:tutorial, eventType:tutorial_complete, target:1, current:0, finished:false}]}"));
        EventBus bus = new EventBus();
        bus.addListener(new QuestUpdater(game));

        // Three events that must not count: a collected diamond, a COLLECT with no artifact, and
        // an event of another type.
        bus.dispatch(EventParams.create(EventType.COLLECT).putPickupType("artifact", PickupType.DIAMOND));
        bus.dispatch(EventParams.create(EventType.COLLECT));
        bus.dispatch(EventParams.create(EventType.LEVEL_END));
        Quest coins = game.progress.getSaveGame().quests.quests.get(0);
        assertEquals(0, (int) coins.current);
        // Three coins against a target of 2: the count is expected to stop at 2, not reach 3.
        for (int i = 0; i < 3; i++) {
            bus.dispatch(EventParams.create(EventType.COLLECT).putPickupType("artifact", PickupType.COIN));
        }
        assertEquals(2, (int) coins.current);
        // The JSON gives this quest's type in lower case, and TUTORIAL_COMPLETE still counts
        // towards it.
        bus.dispatch(EventParams.create(EventType.TUTORIAL_COMPLETE));
        assertEquals(1, (int) game.progress.getSaveGame().quests.quests.get(1).current);
        assertTrue(game.progress.getSaveGame().quests.hasCompletedQuest());
    }
}
