// Stands in for the Android device: a desktop window running the game with this machine's locale, files and remote-config settings file; no ads, unpaid, not signed in.
package desktop;

import app.game.Marker;
import app.game.PlatformServices;
import app.game.Purchasable;
import app.progress.GameContext;
import app.progress.ProgressManager;
import b.c.g.event.EventParams;
import ru.ixlalor.jadv.RemoteConfig;
import support.strings.table.Formatter;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class DesktopLauncher implements PlatformServices {

    /** Folder for the save, preferences and cache (default ~/.jadv). */
    public static final String HOME_PROPERTY = "jadv.home";
    /** The remote-config settings file, as the remote-config stand-in reads it. */
    public static final String CONFIG_PROPERTY = "remoteconfig.file";
    public static final String DEFAULT_CONFIG = "config/remote-config.properties";

    public final File home;
    private final RemoteConfig store = new RemoteConfig();
    public GameContext game;
    /** The rewarded video's reward, kept as AndroidLauncher keeps it; no video is shown here, so it never runs. */
    private Runnable reward;

    public DesktopLauncher(File home, String configFile) throws IOException {
        this.home = home;
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(configFile)) {
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // After a fetch AndroidLauncher hands each value to RemoteConfig.putValue (package-private).
        try {
            Method putValue = RemoteConfig.class.getDeclaredMethod("putValue", String.class, String.class);
            putValue.setAccessible(true);
            for (String name : values.stringPropertyNames()) {
                putValue.invoke(store, name, values.getProperty(name));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        new File(home, "cache").mkdirs();
        getSaveFile().mkdirs();
    }

    public static DesktopLauncher fromSettings() throws IOException {
        File home = new File(System.getProperty(HOME_PROPERTY, new File(System.getProperty("user.home"), ".jadv").getPath()));
        String config = System.getProperty(CONFIG_PROPERTY, System.getenv("REMOTE_CONFIG_FILE"));
        return new DesktopLauncher(home, config == null ? DEFAULT_CONFIG : config);
    }

    /** A phone-sized landscape window; preferences kept under the home folder. */
    public Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("jadv");
        config.setWindowedMode(800, 480);
        config.setPreferencesConfig(new File(home, "prefs").getAbsolutePath(), Files.FileType.Absolute);
        return config;
    }

    public static void main(String[] args) throws IOException {
        DesktopLauncher device = fromSettings();
        // As AndroidLauncher's initializer, without its billing: a sync with the game's server.
        device.game = new GameContext(device, ProgressManager::startSync);
        new Lwjgl3Application(device.game, device.configuration());
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public boolean showInterstitial(Runnable onShown, Runnable onHidden) {
        return false;
    }

    @Override
    public boolean showVideo() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void share() {
    }

    @Override
    public void showHighscore() {
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void reportScore(int score) {
    }

    @Override
    public void scheduleNotification(long eventTime, String channel, String message) {
    }

    @Override
    public String getPlayerId() {
        return game.progress.getPlayerId();
    }

    @Override
    public List getProducts() {
        return Collections.emptyList();
    }

    @Override
    public Integer getBuild() {
        return 930;
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public void purchase(Purchasable pack) {
    }

    @Override
    public Marker getStore() {
        return store;
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public void publish(String name, String value) {
    }

    /**
     * The editor's map folder: libGDX's local storage (the working directory on the desktop), the folder that
     * the editor's map list reads and where its maps find the tilesets they copy there.
     */
    @Override
    public File getSaveFile() {
        return new File("").getAbsoluteFile();
    }

    /** Writes the share picture to the cache folder, where the device hands it on, flipped as AndroidLauncher writes it. */
    @Override
    public void shareScreenshot(Pixmap pixmap, ProgressManager progression, String name) {
        PixmapIO.PNG png = new PixmapIO.PNG();
        try {
            png.setFlipY(true);
            png.write(getFileHandle(Formatter.get(164)), pixmap);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            png.dispose();
        }
    }

    @Override
    public void setRewardCallback(Runnable task) {
        reward = task;
    }

    @Override
    public FileHandle getFileHandle(String path) {
        return Gdx.files.absolute(new File(new File(home, "cache"), path).getAbsolutePath());
    }

    @Override
    public void clearShareImage() {
        getFileHandle(Formatter.get(164)).delete();
    }

    @Override
    public void shareLevel(int world, int level) {
    }

    @Override
    public boolean isDesktop() {
        return true;
    }

    @Override
    public void onEvent(EventParams event) {
    }
}
