/*
 * Walks the Android start path once and prints what each step left behind, asserting nothing. It
 * builds the splash activity, follows the intent the splash started into AndroidLauncher, then
 * reads the launcher's fetched config, ad state and sign-in state. Launch.drive then feeds the
 * surface calls so the game's create() runs, and last the test reads the screen, progress and
 * products. Launch.device() comes first, so the settings-file property and the extra service name
 * exist before any activity is built.
 */
package ru.ixlalor.jadv;

import android.content.Intent;

import app.progress.GameContext;

import com.MiviVex.MiviVexActivity;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The Android program's start under Robolectric (README, "Starts", 1): prints what the launcher did. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStart {

    @Test
    public void start() {
        Launch.device();
        MiviVexActivity splash = Robolectric.buildActivity(MiviVexActivity.class).setup().get();
        // Robolectric hands over and removes the first recorded start, so a second call would give
        // the next one or null; if the splash started nothing, next is null and the line below
        // throws.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        print("splash: started " + next.getComponent().getClassName() + ", finishing " + splash.isFinishing());

        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, next).setup().get();
        RemoteConfig store = (RemoteConfig) launcher.getStore();
        for (String name : store.names) {
            print("remote config: fetched and copied " + name + " = " + store.getValues().get(name));
        }
        print("rewarded video: preloaded, loaded " + MobileAds.getRewardedVideoAdInstance(launcher).isLoaded()
                + " (no ad network here), ready " + launcher.isAdReady());
        GameContext game = Launch.game(launcher);
        print("GameContext built: " + (game != null) + "; initialize: Gdx.app is the launcher " + (Gdx.app == launcher)
                + ", Gdx.files " + Gdx.files.getClass().getSimpleName());
        ShadowActivity shadow = Shadows.shadowOf(launcher);
        // Takes the first start-for-result that was recorded; if none was opened, signIn is null
        // and reading its intent throws.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        print("sign-in: silent sign-in failed (signed in " + launcher.isSignedIn() + "), opened "
                + signIn.intent.getAction() + " for request " + signIn.requestCode);
        print("GL thread: no surface under Robolectric; the test hands the surface calls over by hand, with a GL that draws nothing");
        // create() runs only inside these surface calls, so the screen, progress and strings read
        // below depend on this step coming first.
        Launch.drive(launcher);
        print("GameContext.create(): ran whole, showing " + game.getScreen().getClass().getSimpleName());
        print("progress: player " + game.progressManager.getPlayerId() + ", build " + launcher.getBuild()
                + ", save file " + launcher.getSaveFile());
        print("bank: " + launcher.getProducts().size() + " products (billing stand-in offers none), strings: "
                + (game.getStrings() != null));
    }

    private static void print(String line) {
        System.out.println("[android] " + line);
    }
}
