/*
 * Hosts the libGDX game on Android and acts as its platform services, turning game requests into
 * ads, sharing, Play Games sign-in, achievements and leaderboards, billing, alarms, analytics and
 * remote settings. onCreate builds the remote-config defaults, the rewarded ad and the
 * GameContext, whose callback creates the BillingManager. onStart then sets up the analytics
 * tracker, the interstitial and silent sign-in, and registers the broadcast receiver that onStop
 * unregisters. Play Games calls outside onStart go through getSignInTask, which keeps the signedIn
 * flag. Build number 930 links the share links to the deep-link check in onResume.
 */
package ru.ixlalor.jadv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.game.Marker;
import app.game.PickupType;
import app.game.PlatformServices;
import app.game.Purchasable;
import b.c.g.event.EventParams;
import app.progress.GameContext;
import app.progress.LocalizedStrings;
import app.progress.ProgressManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.c.b_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.internal.zzo;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;
import support.strings.table.Formatter;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AndroidLauncher extends AndroidApplication implements PlatformServices, RewardedVideoAdListener {
    /**
     * Analytics tracker created in onStart. share, publish and shareScreenshot send screen views
     * through it, so it is set only after onStart has run.
     */
    private Tracker tracker;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Holds the default remote settings. After a successful fetch, onCreate overwrites each named
     * value with the fetched one. getStore hands this object out, so readers see the defaults
     * until then.
     */
    private RemoteConfig remoteDefaults;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private BillingManager billingManager;
    /**
     * Set by setRewardCallback and run from onRewarded each time a reward is granted.
     */
    private Runnable rewardCallback = null;
    /**
     * Dismiss callback that showInterstitial stores on every call, whether or not an ad is shown.
     * It is package-visible, unlike the other fields.
     */
    Runnable pendingRunnable = null;
    /**
     * Cached answer of isAdReady. It is written on the UI thread and cleared by showVideo once an
     * ad is shown.
     */
    private boolean rewardReady = false;
    /**
     * Monotonic time of the last readiness poll, in seconds derived from System.nanoTime. It is
     * zero at start.
     */
    private double lastLoadCheckSeconds = 0;

    /**
     * Created in onCreate and handed to libGDX as the application. The sharing, event, player-ID
     * and deep-link methods read it.
     */
    private GameContext gameCore;

    /**
     * The ExtrasTaskReceiver built in onCreate. It handles the launch intent directly there and is
     * registered for local broadcasts between onStart and onStop.
     */
    private BroadcastReceiver broadcastReceiver;

    // Strings decoded at class load; the results are not kept.
    static {
        Formatter.get(191);
        Formatter.get(192);
        Formatter.get(193);
        Formatter.get(194);
        Formatter.get(195);
        Formatter.get(196);
    }

    @Override
    public void shareScreenshot(final Pixmap pixmap, final ProgressManager progressManager, final String levelCode) {
        // Logs a screen view, then sends an invite whose message is built from the player's
        // progress and level code. The screenshot is attached when it can be saved.
        tracker.setScreenName(Formatter.get(162));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        final LocalizedStrings gift = gameCore.getStrings();
        final String message = gift.buildMessage(progressManager, levelCode);
        // Messages over 100 characters are cut to their first 99. A 150-character message keeps
        // 99, and one of exactly 100 is kept whole.
        final String cuttedMessage = message.length() > 100 ? message.substring(0, 99) : message;

        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(gift.getTitle())
                .setMessage(cuttedMessage)
                .setDeepLink(Uri.parse(Formatter.get(163)))
                .setCallToActionText(gift.getCallToAction());

        // The screenshot goes to a fixed external file, the same one clearShareImage deletes.
        FileHandle fileHandle = Gdx.files.external(Formatter.get(164));
        boolean save = true;

        try {
            // The encoder's initial buffer is sized at 1.5 bytes per pixel; for an 800 by 480
            // pixmap that is 576000 bytes.
            PixmapIO.PNG png = new PixmapIO.PNG(
                    (int) (pixmap.getWidth() * pixmap.getHeight() * 1.5f));
            try {
                // Rows are flipped vertically while encoding. The finally block disposes the
                // encoder even when writing throws.
                png.setFlipY(true);
                png.write(fileHandle, pixmap);
            } finally {
                png.dispose();
            }
        } catch (Exception e) {
            // Any failure while saving leaves save false, so the invite is still sent, only
            // without a custom image.
            save = false;
        }
        if (save) {
            builder.setCustomImage(Uri.fromFile(fileHandle.file()));
        }

        Intent intent = builder.build();
        try {
            // Request code 2 is what onActivityResult uses to tell this invite apart from the one
            // sent by share. Without an activity that can handle the intent, nothing is shown and
            // no result arrives.
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts first, so the Crashlytics.logException calls made later have it
        // in place.
        Fabric.with(this, new Crashlytics());

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Ad requests are tagged for child-directed treatment before the ads SDK is initialized.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build());

        MobileAds.initialize(this, Formatter.get(127));

        // Defaults are built before Firebase is touched, so getStore has values even if the
        // Firebase setup below throws and is skipped.
        remoteDefaults = new RemoteConfig();
        try {
            FirebaseApp.initializeApp(this);

            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // The settings allow at most one fetch per hour. The fetch call itself passes 3 * 24 *
            // 60 = 4320 seconds as its cache expiry.
            configSettingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
            // Defaults are registered with remoteConfig before the settings and the fetch.
            remoteConfig.a(remoteDefaults.getValues());
            remoteConfig.a(configSettings);
            // On success, after the no-argument a call, each name in remoteDefaults.names gets the
            // fetched string value. On failure the defaults stay. Any exception in this setup is
            // swallowed.
            remoteConfig.fetch(3 * 24 * 60L).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    remoteConfig.a();
                    for (String name : remoteDefaults.names) {
                        remoteDefaults.putValue(name, remoteConfig.getValue(name).asString());
                    }
                }
            });
        } catch (Exception e) {

        }

        // The rewarded ad is loaded up front, and this activity is its listener, so rewards arrive
        // in onRewarded.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(Formatter.get(128), new AdRequest.Builder().build());

        // GameContext gets this activity as its platform services, plus a callback that builds
        // billing from the passed manager and then calls startSync on that manager.
        gameCore = new GameContext(this, manager -> {
            // BillingManager is built at most once. If its constructor throws, billingManager stays
            // null, the next callback tries again, and purchase and getProducts fall back to doing
            // nothing or returning an empty list.
            if (billingManager == null) {
                try {
                    billingManager = new BillingManager(this, manager);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
            manager.startSync();
        });
        // Hands the game and configuration to the libGDX backend.
        initialize(gameCore, config);
        // A launch intent with extras is handed straight to the same receiver that onStart later
        // registers for local broadcasts. An intent without extras is not passed on.
        Intent intent = getIntent();
        ExtrasTaskReceiver receiver = new ExtrasTaskReceiver(this);
        receiver.bridge = gameCore;
        broadcastReceiver = receiver;
        if (intent.getExtras() != null) {
            broadcastReceiver.onReceive(this, intent);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Requests a new load on the UI thread when the ad is no longer loaded, so a later
        // showVideo can find one ready.
        runOnUiThread(() -> {
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(Formatter.get(184), new AdRequest.Builder().build());
            }
        });
        // rewardCallback is never cleared here, so a later reward runs the same callback again
        // unless setRewardCallback replaces it.
        if (rewardCallback != null) {
            rewardCallback.run();
        }
    }

    @Override
    public void publish(String levelName, String preference) {
        // Logs a screen view, then shares text whose link is a fixed base string with preference
        // appended.
        tracker.setScreenName(Formatter.get(175));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        final LocalizedStrings gift = gameCore.getStrings();
        Intent intent = new Intent(Formatter.get(176));
        intent.setType(Formatter.get(177));
        intent.putExtra(Formatter.get(178), gift.getTitle());
        String body = Formatter.get(179);
        Uri uriLink = Uri.parse(Formatter.get(180) + preference);
        try {
            // Blocks for up to 8500 ms waiting for a short link. Any exception, a timeout
            // included, builds the long link from the same parameters instead.
            ShortDynamicLink link = Tasks.await(buildShareLink(uriLink).buildShortDynamicLink(), 8500, TimeUnit.MILLISECONDS);
            uriLink = ((zzo) link).d();
        } catch (Exception ignored) {
            uriLink = buildShareLink(uriLink).buildDynamicLink().getUri();
        }
        intent.putExtra(body, gift.buildShareBody(levelName, uriLink.toString()));
        // The chooser is started before the share event is logged, and the event is logged whether
        // or not the user picks a target.
        startActivity(Intent.createChooser(intent, gift.getChooserTitle()));

        b_2 answers = b_2.o();
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.b(Formatter.get(181));
        shareEvent.a(levelName);
        answers.logShare(shareEvent);
    }

    @Override
    public boolean showInterstitial(Runnable runnable, Runnable dismissCallback) {
        // The dismiss callback is stored before any decision, so it replaces the previous one even
        // when no ad is shown.
        pendingRunnable = dismissCallback;
        float ratio;
        try {
            // The show chance is playCount divided by a configured divisor, capped at a configured
            // maximum. With divisor 10, cap 0.8 and 4 plays it is 0.4; after 20 plays it is 0.8.
            // Any exception in parsing or lookup gives 0.65.
            ratio = Float.parseFloat(((RemoteConfig) getStore()).getStringOrDefault(Formatter.get(168), Formatter.get(169)));
            float maxRatio = Float.parseFloat(((RemoteConfig) getStore()).getString(Formatter.get(170)));
            int playCount = gameCore.progress.getStats().getPlayCount();
            ratio = Math.min(maxRatio, playCount / ratio);
        } catch (Exception e) {
            ratio = 0.65f;
        }
        // Math.random lies in [0, 1), so a chance of 1 or more always passes and a chance of 0
        // never does.
        if (ratio > Math.random()) {
            // When the ad is loaded, runnable runs before show. Otherwise only a load is requested
            // and nothing is shown, yet the method has already returned true.
            runOnUiThread(() -> {
                if (interstitialAd.isLoaded()) {
                    runnable.run();
                    interstitialAd.show();
                } else {
                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(Formatter.get(185)).build());
                }
            });
            return true;
        }
        return false;
    }

    private DynamicLink.Builder buildShareLink(Uri uriLink) {
        // Builds a dynamic link for uriLink with minimum Android version 930, the value getBuild
        // returns and onResume checks. publish calls this once for the short link and again for
        // the long fallback.
        DynamicLink.Builder link = FirebaseDynamicLinks.getInstance().createDynamicLink();
        link.setLink(uriLink);
        link.a(Formatter.get(182));
        DynamicLink.AndroidParameters.Builder androidParameters = new DynamicLink.AndroidParameters.Builder();
        androidParameters.setMinimumVersion(930);
        link.setAndroidParameters(androidParameters.build());
        return link;
    }

    private void incrementAchievement(final int achievementId, final int amount) {
        // Increments earned while sign-in fails are banked in shared preferences under the
        // achievement ID. On the next successful sign-in, the banked count plus amount is sent in
        // one increment and the bank is reset to zero. With 3 banked and amount 1, increment gets
        // 4.
        final String achievementIdString = getString(achievementId);
        final SharedPreferences prefs = getContext().getSharedPreferences(Formatter.get(171), MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        getSignInTask()
                .addOnSuccessListener(googleSignInAccount -> {
                    AchievementsClient client = Games.getAchievementsClient(this, googleSignInAccount);
                    client.increment(achievementIdString, prefs.getInt(achievementIdString, 0) + amount);
                    editor.putInt(achievementIdString, 0);
                    editor.apply();
                })
                .addOnFailureListener(e -> {
                    editor.putInt(achievementIdString, prefs.getInt(achievementIdString, 0) + amount);
                    editor.apply();
                });
    }


    private Task<GoogleSignInAccount> getSignInTask() {
        // Reuses the last signed-in account as an already completed task when one exists.
        // Otherwise it tries a silent sign-in with the signInOptions set in onStart and records
        // the outcome in signedIn. Apart from incrementAchievement, callers react only to success,
        // so a failed sign-in turns their action into a no-op.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            return GoogleSignIn.getClient(this, signInOptions)
                    .silentSignIn()
                    .addOnSuccessListener(googleSignInAccount -> {
                        signedIn = true;
                    })
                    .addOnFailureListener(e -> {
                        signedIn = false;
                    });
        } else {
            return Tasks.forResult(account);
        }
    }

    @Override
    public FileHandle getFileHandle(String path) {
        // Resolves path under the app cache directory, joined by a fixed separator string. path is
        // appended as given.
        return Gdx.files.absolute(getCacheDir().getAbsolutePath() + Formatter.get(173) + path);
    }

    @Override
    public void reportScore(int finalScore) {
        // Submits every score to a fixed leaderboard and unlocks the treasure-hunter achievement
        // from 1500 up, so 1500 unlocks it and 1499 does not. Nothing happens if sign-in fails.
        getSignInTask().addOnSuccessListener(googleSignInAccount -> {
            Games.getLeaderboardsClient(this, googleSignInAccount)
                    .submitScore(Formatter.get(186), finalScore);
            if (finalScore >= 1500) {
                AchievementsClient client = Games.getAchievementsClient(this, googleSignInAccount);
                client.unlock(getString(R.string.achievement_treasure_hunter));
            }
        });
    }

    @Override
    public void scheduleNotification(long eventTime, String channel, String message) {
        // The alarm broadcasts to AlarmReceiver, with the channel and message as extras.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Formatter.get(124));

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra(Formatter.get(125), channel);
        intent.putExtra(Formatter.get(126), message);

        // Request code 100 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent with
        // updated extras. A new schedule therefore replaces the previous alarm rather than adding
        // another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            long triggerTime = eventTime;
            // From KITKAT on, set may be inexact, so setExact is used there to keep the given
            // time. RTC_WAKEUP reads eventTime as wall-clock epoch milliseconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
            }
        }
    }

    @Override
    public void clearShareImage() {
        // Deletes the screenshot file that shareScreenshot writes.
        Gdx.files.external(Formatter.get(164)).delete();
    }

    @Override
    public void shareLevel(int world, int level) {
        // Shares plain text for the given world and level through a chooser, with no invite, link
        // shortening or analytics event.
        final LocalizedStrings gift = gameCore.getStrings();
        Intent intent = new Intent(Formatter.get(176));
        intent.setType(Formatter.get(177));
        intent.putExtra(Formatter.get(178), gift.getTitle());
        intent.putExtra(Formatter.get(179), gift.formatLevelText(world, level, Formatter.get(161)));
        startActivity(Intent.createChooser(intent, gift.getChooserTitle()));
    }

    @Override
    public boolean isDesktop() {
        return false;
    }

    @Override
    public void purchase(Purchasable item) {
        // Does nothing while billingManager has not been built.
        if (billingManager != null) {
            billingManager.purchaseItem(item);
        }
    }

    @Override
    public void onEvent(EventParams event) {
        // Maps each game event type to analytics or achievements. Types without a case are
        // ignored.
        switch (event.type) {
            case TUTORIAL_BEGIN:
            case TUTORIAL_COMPLETE:
                // Both tutorial events become custom events named after the enum constant.
                b_2.o().logCustom(new CustomEvent(event.type.toString()));
                break;

            case USE_ARTIFACT:
                b_2.o().logCustom(new CustomEvent(Formatter.get(148))
                        .putCustomAttribute(Formatter.get(149), event.getPickupType(Formatter.get(150)).toString())
                        .putCustomAttribute(Formatter.get(151), event.getInteger(Formatter.get(152)))
                        .putCustomAttribute(Formatter.get(153), event.getString(Formatter.get(154))));
                break;

            case LEVEL_START:
                b_2 levelStartAnswers = b_2.o();
                LevelStartEvent levelStart = new LevelStartEvent();
                // Every match of a fixed regular expression in the level name is replaced before
                // logging.
                levelStart.putLevelName(event.getString(Formatter.get(137)).replaceAll(Formatter.get(138), Formatter.get(139)));
                levelStartAnswers.logLevelStart(levelStart);
                break;

            case COLLECT:
                PickupType pickupType = event.getPickupType(Formatter.get(155));
                // An event without a pickup type is skipped. Only coins and diamonds count toward
                // achievements.
                if (pickupType == null) break;
                switch (pickupType) {
                    case COIN:
                        incrementAchievement(R.string.achievement_numismatist, 1);
                        break;
                    case DIAMOND:
                        incrementAchievement(R.string.achievement_collector, 1);
                        break;
                }
                break;

            case DIE:
                incrementAchievement(R.string.achievement_deadman, 1);
                break;

            case CUSTOM:
                Crashlytics.log(event.getString(Formatter.get(159)));
                break;

            case QUEST_FINISHED:
                b_2.o().logCustom(new CustomEvent(Formatter.get(156))
                        .putCustomAttribute(Formatter.get(157), event.getString(Formatter.get(158))));
                break;

            case LEVEL_END:
                b_2 levelEndAnswers = b_2.o();
                LevelEndEvent levelEnd = new LevelEndEvent();
                levelEnd.putLevelName(event.getString(Formatter.get(140)).replaceAll(Formatter.get(141), Formatter.get(142)));
                levelEnd.putScore(event.getInteger(Formatter.get(143)));
                levelEnd.putSuccess(event.getBoolean(Formatter.get(144)));
                levelEndAnswers.logLevelEnd(levelEnd);

                // The level-end analytics event is logged first. Achievements are counted only
                // when the event has the key checked here, and this return also ends onEvent.
                if (!event.has(Formatter.get(145))) return;

                Integer finalScore = event.getInteger(Formatter.get(146));
                int topScore = event.getInteger(Formatter.get(147));

                // Every counted level end adds one to newbie. With finalScore 3, explorer,
                // megamind and genius each get one and superstar gets 3. With finalScore 2,
                // superstar alone gets 2 more. A topScore above zero adds one to adventurer and to
                // rocket.
                incrementAchievement(R.string.achievement_newbie, 1);
                if (finalScore == 3) {
                    incrementAchievement(R.string.achievement_explorer, 1);
                    incrementAchievement(R.string.achievement_megamind, 1);
                    incrementAchievement(R.string.achievement_genius, 1);
                }
                if (finalScore > 0) {
                    incrementAchievement(R.string.achievement_superstar, finalScore);
                }
                if (topScore > 0) {
                    incrementAchievement(R.string.achievement_adventurer, 1);
                    incrementAchievement(R.string.achievement_rocket, 1);
                }
        }
    }

    @Override
    public void showAchievements() {
        // Opens the achievements screen with request code 6001 after sign-in. onActivityResult
        // passes that code only to the superclass.
        getSignInTask().addOnSuccessListener(googleSignInAccount ->
                Games.getAchievementsClient(this, googleSignInAccount)
                        .getAchievementsIntent()
                        .addOnSuccessListener(intent -> startActivityForResult(intent, 6001)));
    }

    @Override
    public void setRewardCallback(Runnable callback) {
        rewardCallback = callback;
    }

    /**
     * Starts false and is set by the silent sign-ins in onStart and getSignInTask. isSignedIn
     * reports it.
     */
    private boolean signedIn = false;

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public Integer getBuild() {
        // 930 is also the minimum version put on share links and the value compared against in
        // onResume.
        return 930;
    }

    @Override
    public Marker getStore() {
        // Returns the RemoteConfig holder. showInterstitial casts the result back to RemoteConfig.
        return remoteDefaults;
    }

    @Override
    public void showHighscore() {
        // Opens a fixed leaderboard with request code 5001 once signed in. A failed sign-in shows
        // nothing.
        getSignInTask().onSuccessTask(googleSignInAccount -> {
            return Games.getLeaderboardsClient(this, googleSignInAccount)
                    .getLeaderboardIntent(Formatter.get(187)).addOnSuccessListener(intent -> {
                        startActivityForResult(intent, 5001);
                    });
        });
    }

    @Override
    public boolean isConnected() {
        // Reports a connection without checking the network.
        return true;
    }

    @Override
    public String getPlayerId() {
        // When the stored player ID equals a fixed value, starts an asynchronous lookup that
        // writes the Play Games ID into progress. The returned value is the one stored now, so the
        // new ID appears only on a later call.
        try {
            if (Formatter.get(172).equals(gameCore.progress.getPlayerId())) {
                getSignInTask().addOnSuccessListener(googleSignInAccount -> {
                    Games.getPlayersClient(this, googleSignInAccount)
                            .getCurrentPlayerId()
                            .addOnSuccessListener(id -> gameCore.updateProgress(p -> p.setPlayerId(id)));
                });
            }
        } catch (Exception ignored) {

        }
        return gameCore.progress.getPlayerId();
    }

    @Override
    public List getProducts() {
        // Returns an empty list until billingManager exists.
        if (billingManager == null) {
            return Collections.emptyList();
        }
        return billingManager.getItems();
    }


    @Override
    public File getSaveFile() {
        // Save file at a fixed name in libGDX local storage.
        return Gdx.files.local(Formatter.get(174)).file();
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public boolean isAdReady() {
        // Polls the ad at most once per five seconds, on the UI thread like the other ad calls
        // here. The call returns the cached value, so the answer can lag by one poll.
        // lastLoadCheckSeconds is set inside the posted task, so every call made before that task
        // runs posts another poll.
        if ((System.nanoTime() / 1000000000d) - lastLoadCheckSeconds > 5) {
            runOnUiThread(() -> {
                lastLoadCheckSeconds = System.nanoTime() / 1000000000d;
                rewardReady = rewardedVideoAd.isLoaded();
            });
        }
        return rewardReady;
    }

    @Override
    public void share() {
        // Sends a plain invite with the share message, cut like shareScreenshot's to 99 characters
        // when over 100. Request code 1 lets onActivityResult log it under this method's name.
        tracker.setScreenName(Formatter.get(160));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        final LocalizedStrings gift = gameCore.getStrings();
        String message = gift.getShareMessage();
        final String cuttedMessage = message.length() > 100 ? message.substring(0, 99) : message;

        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(gift.getTitle())
                .setMessage(cuttedMessage)
                .setDeepLink(Uri.parse(Formatter.get(161)))
                .setCallToActionText(gift.getCallToAction());

        Intent intent = builder.build();
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 and 2 come from the invites sent by share and shareScreenshot.
        if (requestCode == 1 || requestCode == 2) {
            InviteEvent invitationsBuilder = new InviteEvent();
            String action = requestCode == 1 ? Formatter.get(133) : Formatter.get(134);
            invitationsBuilder.putMethod(action);

            // On RESULT_OK the count is the number of invitation IDs returned, under one fixed
            // attribute name. Otherwise the count stays 0 under the other name.
            int invitationsCount = 0;
            String status = Formatter.get(136);
            if (resultCode == RESULT_OK) {
                for (String invitationId : AppInviteInvitation.getInvitationIds(resultCode, data)) {
                    invitationsCount++;
                }
                status = Formatter.get(135);
            }
            invitationsBuilder.putCustomAttribute(status, invitationsCount);
            b_2.o().logInvite(invitationsBuilder);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rewarded ad and closes the billing connection if one was made.
        rewardedVideoAd.destroy(this);
        if (billingManager != null) {
            billingManager.disconnect();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before the superclass pause, while onResume resumes it after the
        // superclass.
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private GoogleSignInOptions signInOptions;

    @Override
    protected void onResume() {
        super.onResume();
        rewardedVideoAd.resume(this);
        if (billingManager != null) {
            // ensureConnected runs on every resume once billing exists.
            billingManager.ensureConnected();
        }

        // Reads a dynamic link from the launch intent on every resume and ignores links whose
        // minimum app version is above 930. For the rest, each query parameter becomes a map entry
        // for handleDeepLink; a repeated key keeps only the first value that getQueryParameter
        // returns. Errors while handling are swallowed.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, result -> {
                    PendingDynamicLinkData pendingData = result;
                    if (pendingData != null && 930 >= pendingData.getMinimumAppVersion()) {
                        Uri deepLink = pendingData.getLink();
                        try {
                            HashMap<String, String> map = new HashMap<>();
                            for (String key : deepLink.getQueryParameterNames()) {
                                String value = deepLink.getQueryParameter(key);
                                map.put(key, value);
                            }
                            gameCore.handleDeepLink(map);
                        } catch (Exception ignored) {

                        }
                    }
                });

    }

    /**
     * The load, open, start, close, fail, leave and complete callbacks do nothing. Readiness is
     * read by polling in isAdReady.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Analytics dispatches locally every 1800 seconds, and this start is reported to pair
            // with reportActivityStop in onStop. A failure here leaves tracker unset.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(1800);
            analytics.reportActivityStart(this);

            tracker = analytics.newTracker(Formatter.get(129));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.setScreenName(Formatter.get(130));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        try {
            // A new interstitial is created and loaded on every start, with an AdClosedListener
            // built with this activity.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(Formatter.get(131));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdClosedListener(this));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // signInOptions is set here and read by getSignInTask.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        // On success, the player ID is written into progress and a successful login is logged. On
        // failure, the interactive sign-in starts with request code 6701 and a failed login is
        // logged.
        GoogleSignIn.getClient(this, signInOptions)
                .silentSignIn()
                .addOnSuccessListener(googleSignInAccount -> {
                    signedIn = true;
                    try {
                        Games.getPlayersClient(this, googleSignInAccount)
                                .getCurrentPlayerId()
                                .addOnSuccessListener(id ->
                                        gameCore.updateProgress(p -> p.setPlayerId(id)));
                    } catch (Exception ignored) {

                    }

                    b_2 answers = b_2.o();
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.putMethod(Formatter.get(190));
                    loginEvent.putSuccess(true);
                    answers.logLogin(loginEvent);

                })
                .addOnFailureListener(e -> {
                    signedIn = false;

                    startActivityForResult(GoogleSignIn.getClient(this, signInOptions)
                            .getSignInIntent(), 6701);

                    b_2 answers = b_2.o();
                    LoginEvent loginEvent = new LoginEvent();
                    loginEvent.putMethod(Formatter.get(188));
                    loginEvent.putSuccess(false);
                    answers.logLogin(loginEvent);
                    String code = Formatter.get(189);
                    String message = e.getMessage();
                });
        // Pairs with the unregister in onStop, so the receiver gets local broadcasts only while
        // the activity is started.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter(core.text.strings.Formatter.get(38)));
    }

    @Override
    protected void onStop() {
        try {
            // Progress is saved before the superclass stop. Any save error is ignored so the
            // receiver and analytics are still shut down.
            gameCore.progress.save();
        } catch (Exception ignored) {
        }
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Uses one fixed visibility flag value for KITKAT and newer and another for older
            // versions, and reapplies it each time the window regains focus.
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1798;
            this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public boolean showVideo() {
        // Uses the cached readiness from isAdReady. When ready, showing the ad and clearing
        // rewardReady run on the UI thread; otherwise a load is requested. The return value is the
        // readiness seen before either.
        boolean adReady = isAdReady();
        if (adReady) {
            runOnUiThread(() -> {
                rewardedVideoAd.show();
                rewardReady = false;
            });
        } else {
            runOnUiThread(() -> rewardedVideoAd.loadAd(Formatter.get(183), new AdRequest.Builder().build()));
        }

        return adReady;
    }
}
