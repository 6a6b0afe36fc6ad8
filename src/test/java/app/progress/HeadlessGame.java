package app.progress;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.UUID;

/**
 * Test helper: a headless libGDX app whose preferences ("progress", "settings") live in a folder of
 * this run only, and whose internal files are looked up first in a given folder.
 */
public class HeadlessGame {
    private static final String PREFS = ".prefs/test-" + UUID.randomUUID() + "/";
    private static HeadlessApplication app;

    /** Starts the app, or starts it again: a new app reads the preferences back from their files. */
    public static void start(File internalDir) {
        if (app != null) app.exit();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = PREFS;
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        if (internalDir != null) Gdx.files = new InternalFirst(internalDir);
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

    private static class InternalFirst implements Files {
        private final HeadlessFiles files = new HeadlessFiles();
        private final File dir;

        InternalFirst(File dir) {
            this.dir = dir;
        }

        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Internal ? internal(path) : files.getFileHandle(path, type);
        }

        public FileHandle internal(String path) {
            File file = new File(dir, path);
            return file.exists() ? files.absolute(file.getPath()) : files.internal(path);
        }

        public FileHandle classpath(String path) { return files.classpath(path); }
        public FileHandle external(String path) { return files.external(path); }
        public FileHandle absolute(String path) { return files.absolute(path); }
        public FileHandle local(String path) { return files.local(path); }
        public String getExternalStoragePath() { return files.getExternalStoragePath(); }
        public boolean isExternalStorageAvailable() { return true; }
        public String getLocalStoragePath() { return files.getLocalStoragePath(); }
        public boolean isLocalStorageAvailable() { return true; }
    }
}
