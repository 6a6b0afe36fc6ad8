/*
 * Checks how RemoteConfig turns the JSON values it holds into game data: episode lists through
 * loadItems, and quest data and strings through getConfig, getString and getStringOrDefault. Each
 * test fills a fresh RemoteConfig through putValue, so no fetch and no settings file take part.
 */
package ru.ixlalor.jadv;

import static org.junit.Assert.*;

import app.expression.quest.QuestData;
import app.game.PlayerData;
import b.c.g.event.EventType;

import java.util.List;

import org.junit.Test;

/**
 * Values go in through putValue, as AndroidLauncher copies them after a fetch. The keys are the
 * placeholders of the hidden names that RemoteConfig reads: episodes under s102 (an episode is an
 * object with s103; display name s105, position s111/s112, title s113, lives s114/s115, flag
 * s109/s110), quests under s117, strings under s116.
 */
public class RemoteConfigTest {

    @Test
    public void episodesAreReadOrderedByPositionUpToTheWorldsThereAre() {
        RemoteConfig config = new RemoteConfig();
        config.putValue("s102", "[{s103:1, s105:'3', s113:Temple},"
                + "{s103:1, s113:Mine, s111:1, s112:0, s114:1, s115:5},"
                + "{s103:1, s105:'1', s113:Castle, s109:1, s110:true}]");

        // Three entries go in and 2 is passed; only two come back, Mine then Castle, and Temple is
        // not among them.
        List<PlayerData> episodes = config.loadItems(2);
        assertEquals(2, episodes.size());
        assertEquals("Mine", episodes.get(0).getTitle());
        assertEquals(2, episodes.get(0).getScore());
        assertEquals(5, episodes.get(0).getLives());
        assertEquals("Castle", episodes.get(1).getTitle());
        assertEquals(1, episodes.get(1).getScore());
        // Castle carries no s114 or s115, so 10 is what loadItems gives when those are absent.
        assertEquals(10, episodes.get(1).getLives());
        assertTrue(episodes.get(1).isActive());
    }

    @Test
    public void questsAndStringsAreReadFromTheirJson() {
        RemoteConfig config = new RemoteConfig();
        config.putValue("s117", "{activated:0, duration:86400000, quests:[{description:'Open 3 doors',"
                + " eventType:OPEN_DOOR, target:3, current:0, finished:false, reward:{cap:1}}]}");
        config.putValue("s116", "{store:'http://localhost:8080/', fontY:font_y}");

        long before = System.currentTimeMillis();
        QuestData quests = config.getConfig();
        // The JSON gives activated:0, yet the stamp must fall at or after before, so getConfig
        // replaces a zero activation with the current time; 86400000 ms is one day, so the quests
        // are not expired yet.
        assertTrue(quests.activatedAt >= before);
        assertFalse(quests.isExpired());
        assertEquals(EventType.OPEN_DOOR, quests.quests.get(0).eventType);
        assertEquals(3, (int) quests.quests.get(0).target);
        assertEquals(1, (int) quests.quests.get(0).reward.get("cap"));
        assertEquals("http://localhost:8080/", config.getString("store"));
        // fontS is absent from the strings JSON, so the given default comes back.
        assertEquals("none", config.getStringOrDefault("fontS", "none"));
    }
}
