/*
 * Exercises ProgressManager persistence through the headless app's preference files. Each test
 * writes through one manager, then restart() exits and restarts the app and builds a fresh
 * manager, so whatever comes back was read from disk. PlatformServices is a dynamic proxy that
 * records the arguments of every scheduleNotification call and answers null to everything else.
 * Preferences are cleared before each test, so every test begins from a blank save.
 */
package app.progress;

import static org.junit.Assert.*;

import app.expression.quest.Quest;
import app.game.PickupType;
import app.game.PlatformServices;
import app.screens.Headless;
import b.c.g.event.EventType;

import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class ProgressManagerTest {
    /**
     * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms, the interval between gifts.
     */
    private static final long SIX_HOURS = 6 * 60 * 60 * 1000L;
    /**
     * One Object[] per scheduleNotification call; the gift test reads index 0 as the time in
     * milliseconds and indexes 1 and 2 as the two strings.
     */
    private final List<Object[]> submitted = new ArrayList<>();
    private final PlatformServices platform = (PlatformServices) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{PlatformServices.class}, (proxy, method, args) -> {
                if (method.getName().equals("scheduleNotification")) submitted.add(args);
                return null;
            });

    @ClassRule
    public static final TestRule gdx = Headless.app("w1/");

    @Before
    public void clearPrefs() {
        Headless.clearPrefs();
    }

    /** A new app and a new manager: everything must come back from the preference files. */
    private ProgressManager restart() {
        Headless.start("w1/");
        return new ProgressManager(platform);
    }

    @Test
    public void blankSaveStartsWithTenBottlesAndBootsAndResourcesAreKept() {
        ProgressManager pm = new ProgressManager(platform);
        assertEquals(10, (int) pm.getResourceCount(PickupType.BOTTLE));
        assertEquals(10, (int) pm.getResourceCount(PickupType.BOOT));
        assertEquals(0, (int) pm.getResourceCount(PickupType.COIN));
        // Coins add up, 5 + 2 = 7, and -10 bottles take the starting 10 down to 0; restart must
        // read back exactly these counts.
        pm.addResource(PickupType.COIN, 5);
        pm.addResource(PickupType.COIN, 2);
        pm.addResource(PickupType.BOTTLE, -10);

        pm = restart();
        assertEquals(7, (int) pm.getResourceCount(PickupType.COIN));
        assertEquals(0, (int) pm.getResourceCount(PickupType.BOTTLE));
        assertEquals(10, (int) pm.getResourceCount(PickupType.BOOT));
    }

    @Test
    public void saveDataRoundTripsThroughPreferences() {
        ProgressManager pm = new ProgressManager(platform);
        SaveData sd = pm.getSaveGame();
        LevelStats stats = new LevelStats();
        stats.setScore(120);
        stats.setStars(3);
        stats.setCoins(4);
        // Scores 120 here and 30 for the online level give the total of 150 checked after restart;
        // the unscored E1L3 adds nothing to it.
        sd.setLevel("E1L2", stats);
        LevelStats online = new LevelStats();
        online.setScore(30);
        online.setVersion(2);
        online.setRank(5);
        // A level keyed by a UUID instead of an E1L2-style name keeps its version and rank, while
        // E1L2 is expected to read back with no version.
        sd.setLevel("0f8fad5b-d9cb-469f-a165-70867728950e", online);
        sd.setLevel("E1L3", new LevelStats());
        sd.unlock(2);
        sd.addArtifact(PickupType.CAP, 3);
        Quest quest = new Quest();
        quest.description = "finish the tutorial";
        quest.eventType = EventType.TUTORIAL_COMPLETE;
        quest.target = 1;
        quest.current = 0;
        quest.finished = false;
        quest.reward.put("cap", 1);
        sd.quests.activatedAt = 1000L;
        sd.quests.duration = 5000L;
        sd.quests.quests.add(quest);
        app.quest.ItemCollection collection = new app.quest.ItemCollection();
        collection.setIndex("3");
        collection.setCount("gold", 2);
        sd.collections.entries.add(collection);
        pm.setSaveGame(sd);

        SaveData back = restart().getSaveGame();
        assertEquals(150, back.totalScore());
        assertEquals(2, back.getPlayCount());
        // getLevelFor(null, 1, 2) finds the entry stored as E1L2, with its 3 stars and 4 coins.
        assertEquals(3, (int) back.getLevelFor(null, 1, 2).getStars());
        assertEquals(4, (int) back.getLevelFor(null, 1, 2).getCoins());
        assertNull(back.getLevelFor(null, 1, 2).getVersion());
        LevelStats onlineBack = back.getLevel("0f8fad5b-d9cb-469f-a165-70867728950e");
        assertEquals(2, (int) onlineBack.getVersion());
        assertEquals(5, (int) onlineBack.getRank());
        assertTrue(back.isUnlocked(2));
        assertFalse(back.isUnlocked(3));
        assertEquals(3, (int) back.getArtifactCount(PickupType.CAP));
        // Bottles were never set on this save yet read 10, the count a blank save starts with.
        assertEquals(10, (int) back.getArtifactCount(PickupType.BOTTLE));
        assertEquals(1000L, (long) back.quests.activatedAt);
        Quest questBack = back.quests.quests.get(0);
        assertEquals(EventType.TUTORIAL_COMPLETE, questBack.eventType);
        assertEquals("finish the tutorial", questBack.description);
        assertEquals(1, (int) questBack.reward.get("cap"));
        assertEquals("3", back.collections.entries.get(0).getIndex());
        assertEquals(2, (int) back.collections.entries.get(0).getCounts().get("gold"));
    }

    @Test
    public void aSaveThatFailsToLoadIsNotOverwritten() {
        // no artifact section
        String bad = "{\"version\":\"1.0\",\"levelInfo\":{\"E1L1\":{\"s\":120}}}";
        Gdx.app.getPreferences("progress").putString("saveGame", bad).flush();
        ProgressManager pm = new ProgressManager(platform);
        // Once the stored save fails to load, both a write and a read throw, and the raw string in
        // preferences stays exactly as written.
        assertThrows(RuntimeException.class, () -> pm.addResource(PickupType.COIN, 5));
        assertThrows(RuntimeException.class, pm::getSaveGame);
        assertEquals(bad, Gdx.app.getPreferences("progress").getString("saveGame"));
    }

    @Test
    public void levelsPerWorldAreProbedFromTheMapFiles() {
        ProgressManager pm = new ProgressManager(platform);
        // The shipped campaign: world 1 has three levels, worlds 2 and 3 two each.
        assertEquals(3, pm.getWorldCount());
        assertEquals(3, pm.getLevelCount());
        // setWorld(2) changes the level count to world 2's and the map path to map0201.tmx.
        pm.setWorld(2);
        assertEquals(2, pm.getLevelCount());
        assertEquals("map0201.tmx", pm.getMapPath());
    }

    @Test
    public void settingsAndFlagsAreKept() {
        ProgressManager pm = new ProgressManager(platform);
        // Defaults on a blank save: music and sound on, vibration off, zoom 0.5, no flags set.
        assertTrue(pm.isMusicEnabled());
        assertTrue(pm.isSoundEnabled());
        assertFalse(pm.isVibrationEnabled());
        assertEquals(0.5f, pm.getZoom(), 0);
        assertFalse(pm.getFlag("tutorial01"));
        pm.setMusicEnabled(false);
        pm.setSoundEnabled(false);
        pm.setVibrationEnabled(true);
        pm.setZoom(2f);
        pm.setFlag("tutorial01");

        pm = restart();
        assertFalse(pm.isMusicEnabled());
        assertFalse(pm.isSoundEnabled());
        assertTrue(pm.isVibrationEnabled());
        assertEquals(2f, pm.getZoom(), 0);
        assertTrue(pm.getFlag("tutorial01"));
        assertFalse(pm.getFlag("tutorial02"));
    }

    @Test
    public void giftCanBeClaimedOnceEverySixHours() {
        ProgressManager pm = new ProgressManager(platform);
        assertTrue(pm.canClaimGift());
        assertEquals(0, pm.getTimeUntilGift());
        long before = System.currentTimeMillis();
        // claimGift schedules exactly one notification through the platform proxy, with the time
        // and two strings taken from the LocalizedStrings given.
        pm.claimGift(new LocalizedStrings(new Locale("xx")));

        assertEquals(1, submitted.size());
        long when = (Long) submitted.get(0)[0];
        // The scheduled time must be six hours after the claim, bounded by the clock read before
        // the claim and the clock now.
        assertTrue(when >= before + SIX_HOURS && when <= System.currentTimeMillis() + SIX_HOURS);
        assertEquals("text8", submitted.get(0)[1]);
        assertEquals("text9", submitted.get(0)[2]);
        pm = restart();
        assertFalse(pm.canClaimGift());
        // After restart the claim time comes from preferences: the wait left is at most six hours
        // and, allowing a minute for the test's run time, more than six hours less 60,000 ms.
        assertTrue(pm.getTimeUntilGift() > SIX_HOURS - 60000 && pm.getTimeUntilGift() <= SIX_HOURS);
    }

    @Test
    public void notificationIsTakenOnce() {
        ProgressManager pm = new ProgressManager(platform);
        pm.setNotification("Reward", "Three caps", "https://localhost/r");
        // The call with empty strings must not replace the first notification, since the manager
        // after restart still reads back Reward.
        pm.setNotification("", "", "");

        Credentials taken = restart().takeNotification();
        assertEquals("Reward", taken.getAppId());
        assertEquals("Three caps", taken.getPlayerName());
        assertEquals("https://localhost/r", taken.getToken());
        // takeNotification removes what it returns, so the next manager gets an empty Credentials.
        assertTrue(new ProgressManager(platform).takeNotification().isEmpty());
    }
}
