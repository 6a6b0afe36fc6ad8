package app.progress;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.UUID;

/**
 * Test helper: a headless libGDX app whose preferences ("progress", "settings") live in a folder of
 * this run only.
 */
public class HeadlessGame {
    private static final String PREFS = ".prefs/test-" + UUID.randomUUID() + "/";
    private static HeadlessApplication app;

    /** Starts the app, or starts it again: a new app reads the preferences back from their files. */
    public static void start() {
        if (app != null) app.exit();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFS;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
    }

    public static void stop() {
        if (app != null) app.exit();
        app = null;
        new FileHandle(new File(HeadlessFiles.externalPath, PREFS)).deleteDirectory();
    }

    /** Empties both preference files. */
    public static void clearPrefs() {
        Gdx.app.getPreferences("progress").clear();
        Gdx.app.getPreferences("progress").flush();
        Gdx.app.getPreferences("settings").clear();
        Gdx.app.getPreferences("settings").flush();
    }
}
