/*
 * Robolectric tests of AndroidLauncher's services: remote config, interstitial and rewarded ads,
 * in-app products, games sign-in with scores and achievements, invites and shares, gift alarms,
 * push notifications, deep links and saving on stop. Each test starts the activity through Launch.
 * Tests that need the game's progress or strings also call Launch.drive, so that
 * GameContext.create() has run. The ad, sign-in and games classes keep static state that the tests
 * set before starting the launcher and read afterwards.
 */
package ru.ixlalor.jadv;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.game.PickupType;
import app.game.Purchasable;
import app.progress.Credentials;
import app.progress.GameContext;
import app.progress.LocalizedStrings;
import app.progress.LevelStats;
import app.progress.ProgressManager;
import app.progress.SaveData;
import app.screens.TitleMenuScreen;
import app.screens.MapLoaderScreen;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;

import com.android.billingclient.api.L;
import com.android.billingclient.api.O;
import com.android.billingclient.api.f_2;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's jobs, each through AndroidLauncher as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /**
     * The static ad, sign-in, achievement and leaderboard state outlives a single test, so it is
     * put back to empty here, and f_2 is reset with it.
     */
    @Before
    public void plainStandIns() {
        InterstitialAd.setFill(false);
        RewardedVideoAd.setFill(false);
        f_2.reset();
        GoogleSignIn.setSignsIn(false);
        AchievementsClient.increments.clear();
        AchievementsClient.unlocked.clear();
        LeaderboardsClient.scores.clear();
    }

    /**
     * Starts the activity without driving the game, which is enough for tests that use only the
     * launcher's own services.
     */
    private static AndroidLauncher start() {
        return Launch.start(null).get();
    }

    /** The launcher with GameContext.create() run (progress, strings, the billing callback). */
    private static AndroidLauncher started() {
        AndroidLauncher launcher = start();
        Launch.drive(launcher);
        return launcher;
    }

    private static ProgressManager progress(AndroidLauncher launcher) {
        return Launch.game(launcher).progressManager;
    }

    /**
     * Returns the next activity started for a result, or null when none was started; tests read
     * request codes and extras from it.
     */
    private static ShadowActivity.IntentForResult nextForResult(AndroidLauncher launcher) {
        return Shadows.shadowOf(launcher).getNextStartedActivityForResult();
    }

    @Test
    public void remoteConfigFetchCopiesTheSettingsFileIntoRemoteConfig() {
        // Only start is needed: the fetch has already copied the values into the store by the time
        // the activity is up.
        RemoteConfig store = (RemoteConfig) start().getStore();
        assertEquals("fetched 90", store.getValues().get("s90"));
        assertEquals("fetched 91", store.getValues().get("s91"));
        assertEquals("fetched 92", store.getValues().get("s92"));
        assertEquals("s94", store.getValues().get("s93"));
    }

    @Test
    public void interstitialShownWhenLoadedAndTheChanceAllowsReloadedOtherwise() {
        InterstitialAd.setFill(true);
        AndroidLauncher launcher = started();
        // chance = min(cap s170, plays / divisor s168) = min(1, plays)
        ((RemoteConfig) launcher.getStore()).putValue("s116", "{\"s168\":\"1\",\"s170\":\"1\"}");
        int[] shown = {0};
        int[] hidden = {0};
        assertFalse("no play yet: chance 0", launcher.showInterstitial(() -> shown[0]++, () -> hidden[0]++));
        assertEquals(0, shown[0]);

        // Storing one scored level counts as one play, which raises the chance to min(1, 1) = 1.
        SaveData save = progress(launcher).getSaveGame();
        LevelStats played = new LevelStats();
        played.setScore(3);
        save.setLevel("E1L1", played);
        assertTrue(launcher.showInterstitial(() -> shown[0]++, () -> hidden[0]++));
        assertEquals("shown", 1, shown[0]);
        assertEquals("closed: onHidden once", 1, hidden[0]);

        // The ad just shown is used up, so this call only reloads it and neither callback runs;
        // the next call shows the reloaded ad.
        assertTrue("shown ad used up: a reload", launcher.showInterstitial(() -> shown[0]++, () -> hidden[0]++));
        assertEquals(1, shown[0]);
        assertEquals(1, hidden[0]);
        assertTrue(launcher.showInterstitial(() -> shown[0]++, () -> hidden[0]++));
        assertEquals("the reload loaded it", 2, shown[0]);
        assertEquals(2, hidden[0]);
    }

    @Test
    public void rewardedVideoShownWhenReadyAndTheRewardRunsThePostedTask() {
        RewardedVideoAd.setFill(true);
        AndroidLauncher launcher = start();
        int[] rewarded = {0};
        launcher.setRewardCallback(() -> rewarded[0]++);
        // Fill is set before start because the video is already loaded by the time start returns.
        assertTrue("preloaded", launcher.isAdReady());
        assertTrue(launcher.showVideo());
        assertEquals("reward runs the posted task", 1, rewarded[0]);
        // After one show the video must be loaded again, so this call returns false and the reward
        // does not run a second time.
        assertFalse("shown: not ready until the next check, a reload instead", launcher.showVideo());
        assertEquals(1, rewarded[0]);
    }

    @Test
    public void bankListsTheProductsAndAPaidPurchaseGrantsOnce() {
        // Both products are offered before the launcher starts, and getProducts is expected to
        // list exactly these two.
        f_2.offer(new O("s68", "USD", "$0.99", 990000));
        f_2.offer(new O("s69", "USD", "$1.99", 1990000));
        AndroidLauncher launcher = started();
        List<Purchasable> products = launcher.getProducts();
        assertEquals(2, products.size());
        Purchasable boots = products.stream().filter(p -> p.getCode().equals("s68")).findFirst().get();
        ProgressManager progress = progress(launcher);
        int bootsAtStart = progress.getCount(PickupType.BOOT);

        // A purchase that is not paid leaves the boot count unchanged.
        launcher.purchase(boots);
        assertEquals("unpaid: nothing granted", bootsAtStart, (int) progress.getCount(PickupType.BOOT));

        f_2.setPays(true);
        // A paid purchase of s68 adds 10 boots exactly once.
        launcher.purchase(boots);
        assertEquals("granted once", bootsAtStart + 10, (int) progress.getCount(PickupType.BOOT));
        f_2.setPays(false);

        // Buying what is owned answers 7: what is owned is granted and consumed.
        Purchasable bottles = products.stream().filter(p -> p.getCode().equals("s69")).findFirst().get();
        int bottlesAtStart = progress.getCount(PickupType.BOTTLE);
        f_2.own(new L("s69", "owned-token"));
        launcher.purchase(bottles);
        // The owned s69 grants 14 bottles; the second purchase adds nothing because its token has
        // been consumed.
        assertEquals(bottlesAtStart + 14, (int) progress.getCount(PickupType.BOTTLE));
        launcher.purchase(bottles);
        assertEquals("consumed: not owned any more", bottlesAtStart + 14, (int) progress.getCount(PickupType.BOTTLE));
    }

    @Test
    public void signInFailingOpensTheSignInScreenAndShowsNoGamesScreens() {
        AndroidLauncher launcher = started();
        assertFalse(launcher.isSignedIn());
        // Failed sign-in starts the sign-in activity for a result with request code 6701.
        assertEquals(6701, nextForResult(launcher).requestCode);
        launcher.reportScore(2000);
        launcher.showHighscore();
        launcher.showAchievements();
        // While signed out, the score, leaderboard and achievement calls start no activity and
        // post no score.
        assertNull(nextForResult(launcher));
        assertTrue(LeaderboardsClient.scores.isEmpty());
        // Without sign-in, getPlayerId returns a fixed fallback string.
        assertEquals("anonymousz", launcher.getPlayerId());
    }

    @Test
    public void signedInPlayerHasItsIdScoresAndGamesScreens() {
        GoogleSignIn.setSignsIn(true);
        AndroidLauncher launcher = started();
        assertTrue(launcher.isSignedIn());
        assertEquals(PlayersClient.PLAYER_ID, launcher.getPlayerId());

        String treasureHunter = launcher.getString(R.string.achievement_treasure_hunter);
        // 1499 is posted to leaderboard s186 but does not unlock the achievement, and 1500 does,
        // so 1500 is where reportScore unlocks it.
        launcher.reportScore(1499);
        assertEquals(1499L, (long) LeaderboardsClient.scores.get("s186"));
        assertFalse(AchievementsClient.unlocked.contains(treasureHunter));
        launcher.reportScore(1500);
        assertTrue(AchievementsClient.unlocked.contains(treasureHunter));

        launcher.showHighscore();
        ShadowActivity.IntentForResult leaderboard = nextForResult(launcher);
        assertEquals(5001, leaderboard.requestCode);
        assertEquals("s187", leaderboard.intent.getStringExtra("leaderboardId"));
        launcher.showAchievements();
        assertEquals(6001, nextForResult(launcher).requestCode);
    }

    @Test
    public void achievementIncrementsWaitWhileSignInFailsAndAreSentLater() {
        AndroidLauncher launcher = started();
        String deadman = launcher.getString(R.string.achievement_deadman);
        // While signed out, increments wait in the s171 preferences under the achievement's id,
        // one per event.
        SharedPreferences waiting = launcher.getSharedPreferences("s171", 0);
        launcher.onEvent(EventParams.create(EventType.DIE));
        launcher.onEvent(EventParams.create(EventType.DIE));
        assertEquals(2, waiting.getInt(deadman, 0));
        assertTrue(AchievementsClient.increments.isEmpty());

        GoogleSignIn.setSignsIn(true);
        // Once sign-in succeeds, the next event sends the stored 2 plus this 1 as a single
        // increment of 3, and the stored count drops to 0.
        launcher.onEvent(EventParams.create(EventType.DIE));
        assertEquals(3, (int) AchievementsClient.increments.get(deadman));
        assertEquals(0, waiting.getInt(deadman, -1));
    }

    @Test
    public void appInviteAndScreenshotInviteWithAFlippedPng() {
        AndroidLauncher launcher = started();
        LocalizedStrings gift = Launch.game(launcher).getStrings();
        launcher.share();
        ShadowActivity.IntentForResult invite = nextForResult(launcher);
        assertEquals(1, invite.requestCode);
        assertEquals(AppInviteInvitation.ACTION, invite.intent.getAction());
        assertEquals(gift.getTitle(), invite.intent.getCharSequenceExtra("title"));
        assertEquals(Uri.parse("s161"), invite.intent.getParcelableExtra("deepLink"));

        // A 2x2 image with red at (0, 0) and blue at (0, 1); the written PNG must have these rows
        // swapped, with blue on top.
        Pixmap shot = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        shot.drawPixel(0, 0, Color.rgba8888(Color.RED));
        shot.drawPixel(0, 1, Color.rgba8888(Color.BLUE));
        launcher.shareScreenshot(shot, progress(launcher), "E1L1");
        invite = nextForResult(launcher);
        assertEquals(2, invite.requestCode);
        Uri image = invite.intent.getParcelableExtra("customImage");
        // The customImage extra carries a file path, which the test reads back as a Pixmap.
        Pixmap written = new Pixmap(new FileHandle(image.getPath()));
        assertEquals("flipped: bottom row on top", Color.rgba8888(Color.BLUE), written.getPixel(0, 0));
        assertEquals(Color.rgba8888(Color.RED), written.getPixel(0, 1));
    }

    @Test
    public void sharingALevelUsesTheLongLinkWhenTheShortOneFails() {
        AndroidLauncher launcher = started();
        launcher.publish("Level 5", "id=5");
        Intent chooser = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected long link is s182 with the level's link (s180 followed by the query) and
        // minimum version 930; the share body must carry this link when the short one fails.
        String longLink = Uri.parse("s182").buildUpon().appendQueryParameter("link", "s180id=5")
                .appendQueryParameter("amv", "930").build().toString();
        assertEquals(Launch.game(launcher).getStrings().buildShareBody("Level 5", longLink), share.getStringExtra("s179"));
    }

    @Test
    public void claimedGiftSchedulesTheNotificationThatAlarmReceiverShows() throws Exception {
        AndroidLauncher launcher = started();
        LocalizedStrings gift = Launch.game(launcher).getStrings();
        // Taken before the claim so that the alarm time can be compared within a second.
        long claimed = System.currentTimeMillis();
        progress(launcher).claimGift(gift);
        ShadowAlarmManager alarms = Shadows.shadowOf(launcher.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm must fire six hours (21 600 000 ms) after the claim; 1000 ms are allowed for
        // the time between the two readings.
        assertEquals(claimed + 21600000, alarm.getTriggerAtMs(), 1000);

        // Firing the pending intent by hand and idling the main looper runs the receiver, which
        // posts the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> shown = Shadows.shadowOf(launcher.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(gift.getType(), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The icon is checked to be non-zero so that the next equality proves the app icon was
        // used, rather than matching a zero on both sides.
        assertNotEquals(0, launcher.getApplicationInfo().icon);
        assertEquals(launcher.getApplicationInfo().icon, shown.get(0).getSmallIcon().getResId());
    }

    @Test
    public void pushMessageReachesProgressThroughTheBroadcast() throws Exception {
        AndroidLauncher launcher = started();
        // A message carrying both data and a notification reaches the service, and the launcher's
        // progress must then hold its title, body and url.
        ZFirebaseMessagingService service = Robolectric.buildService(ZFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("s121", "news");
        data.put("s122", "a gift");
        data.put("s123", "https://example.com/gift");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("news", "a gift")));
        assertNotification(launcher, "news", "a gift", "https://example.com/gift");
    }

    @Test
    public void launchIntentExtrasTakeThePushPath() throws Exception {
        Intent extras = new Intent();
        extras.putExtra("s121", "news").putExtra("s122", "a gift").putExtra("s123", "https://example.com/gift");
        // The same three extras on the launch intent must be handled like a push message once the
        // game is driven.
        AndroidLauncher launcher = Launch.start(extras).get();
        Launch.drive(launcher);
        assertNotification(launcher, "news", "a gift", "https://example.com/gift");
    }

    /** The receiver's task waits on a background thread for the game's progress, then stores the notification. */
    private static void assertNotification(AndroidLauncher launcher, String title, String body, String url) throws Exception {
        SharedPreferences prefs = launcher.getSharedPreferences("progress", 0);
        // Polls up to fifty times, 100 ms apart (about five seconds), idling the main looper each
        // time so that posted work can run, until the progress preferences hold a notification.
        for (int i = 0; i < 50 && prefs.getString("notification", "").isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The stored notification comes back as Credentials, with the title, body and url in
        // appId, playerName and token.
        Credentials stored = progress(launcher).takeNotification();
        assertEquals(title, stored.getAppId());
        assertEquals(body, stored.getPlayerName());
        assertEquals(url, stored.getToken());
    }

    @Test
    public void deepLinkOpensItsMapInTheMapLoaderUnlessItNeedsANewerVersion() throws Exception {
        Uri link = Uri.parse("https://example.com/?s34=1&s35=abc");
        // A minimum version of 930 opens the map loader with map id abc, taken from s35, while 931
        // leaves the game on the title menu.
        GameContext game = deepLinked(link, 930);
        assertSame(game.mapLoaderScreen, game.getScreen());
        // mapId is private, so it is read by reflection.
        Field mapId = MapLoaderScreen.class.getDeclaredField("mapId");
        mapId.setAccessible(true);
        assertEquals("abc", mapId.get(game.mapLoaderScreen));
        game = deepLinked(link, 931);
        assertTrue(game.getScreen() instanceof TitleMenuScreen);
    }

    /** The game started by a dynamic link to the given link, with the given minimum version. */
    private static GameContext deepLinked(Uri link, int minimumVersion) {
        // The target link and the minimum version go in as the link and amv query parameters of
        // the opening URI.
        Intent intent = new Intent().setData(Uri.parse("https://links.example.com/").buildUpon()
                .appendQueryParameter("link", link.toString())
                .appendQueryParameter("amv", String.valueOf(minimumVersion)).build());
        AndroidLauncher launcher = Launch.start(intent).get();
        Launch.drive(launcher);
        return Launch.game(launcher);
    }

    @Test
    public void onStopSavesProgress() {
        ActivityController<AndroidLauncher> controller = Launch.start(null);
        Launch.drive(controller.get());
        progress(controller.get()).getSaveGame().setArtifactCount(PickupType.COIN, 7);
        SharedPreferences prefs = controller.get().getSharedPreferences("progress", 0);
        // Before stopping, the saved JSON must not already hold a coin count of 7, so the check
        // after stop proves that stopping wrote it.
        assertFalse(String.valueOf(prefs.getString("saveGame", null)).contains("\"coin\":7"));
        // Pausing and then stopping drives the activity's lifecycle, and after stop the save
        // string must parse back to 7 coins.
        controller.pause().stop();
        assertEquals(7, (int) new SaveData(prefs.getString("saveGame", null)).getArtifactCount(PickupType.COIN));
    }
}
