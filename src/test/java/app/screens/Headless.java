/*
 * Test classes use app() as a JUnit class rule, or call start, stop and clearPrefs directly. start
 * replaces Gdx.app, Gdx.gl and Gdx.files each time, so a second start acts as a restart that
 * rereads the preferences from disk. The preference folder name is fixed for the whole JVM run, so
 * it survives restarts, while the local folder is made once and removed by stop. context(),
 * editor() and screen() build game objects on top of a started app.
 */
package app.screens;

import app.expression.AssetCache;
import app.game.PlatformServices;
import app.progress.GameContext;
import app.progress.ProgressManager;
import b.c.g.event.EventBus;
import game.level.InputSystem;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.ashley.core.Engine;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.UUID;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import ru.ixlalor.jadv.RemoteConfig;

/**
 * Test harness: a headless libGDX application with a GL that answers every call (shaders compile,
 * textures load, nothing is drawn), internal files looked up under a test folder (e.g. "w1/") on the
 * test class path first, local files and the preferences ("progress", "settings") in folders of this
 * run only, and the game's context without its screens.
 */
public final class Headless {

    /**
     * A random UUID keeps this run's preferences apart from any other; the path is relative and,
     * as stop shows, lies under HeadlessFiles.externalPath.
     */
    private static final String PREFS = ".prefs/test-" + UUID.randomUUID() + "/";
    /**
     * start reuses this folder while it is set, which keeps local files across restarts; stop
     * resets it to null so the next start makes a new one.
     */
    public static File local;
    /**
     * Read by the Files proxy at every internal lookup, so a later start with another folder
     * changes where lookups go.
     */
    private static String folder;
    private static HeadlessApplication app;

    /** The app for a test class, started before it and ended after it with the cached atlases and fonts. */
    public static TestRule app(String ownFolder) {
        return new ExternalResource() {
            @Override protected void before() { start(ownFolder); }
            @Override protected void after() { AssetCache.disposeAll(); stop(); }
        };
    }

    /** Starts the app, or starts it again: a new app reads the preferences and local files back. */
    public static void start(String ownFolder) {
        // Exiting the previous app first is what makes a repeated start a restart; the preferences
        // directory stays the same, so the new app reads them back.
        if (app != null) app.exit();
        folder = ownFolder;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless loop from calling render on the empty listener.
        config.updatesPerSecond = -1;
        config.preferencesDirectory = PREFS;
        if (local == null) local = new File(System.getProperty("java.io.tmpdir"), "w1local-" + UUID.randomUUID());
        local.mkdirs();
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        // Set after the app is built, so this proxy replaces whatever the headless app put in
        // Gdx.gl; gl and gl20 point at the same object.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    // status queries answer "ok", names of attributes/uniforms are made up
                    if (args != null) for (Object arg : args) if (arg instanceof IntBuffer) ((IntBuffer) arg).put(0, 1);
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 1;
                    if (type == boolean.class) return true;
                    if (type == float.class) return 0f;
                    // The name is "a" followed by the second argument, so index 3 gives a3 and
                    // each attribute or uniform index gets a distinct name.
                    if (type == String.class) return "a" + args[1];
                    return null;
                });
        HeadlessFiles files = new HeadlessFiles();
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
                (proxy, method, args) -> {
                    // Internal paths are tried under the test folder first: with folder w1/,
                    // internal("map.tmx") looks for w1/map.tmx and falls back to map.tmx.
                    if (method.getName().equals("internal")) {
                        FileHandle own = files.internal(folder + args[0]);
                        return own.exists() ? own : files.internal((String) args[0]);
                    }
                    // Local paths become absolute handles inside this run's local folder.
                    if (method.getName().equals("local")) return files.absolute(new File(local, (String) args[0]).getPath());
                    try {
                        return method.invoke(files, args);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause lets callers see the exception the real Files
                        // method threw, not the reflective wrapper.
                        throw e.getCause();
                    }
                });
    }

    public static void stop() {
        // Removes this run's local files and preference folder; a start after stop then builds a
        // new local folder.
        new FileHandle(local).deleteDirectory();
        local = null;
        new FileHandle(new File(HeadlessFiles.externalPath, PREFS)).deleteDirectory();
        app.exit();
        app = null;
    }

    /** Empties both preference files. */
    public static void clearPrefs() {
        for (String name : new String[]{"progress", "settings"}) {
            Gdx.app.getPreferences(name).clear();
            // clear alone changes the preferences in memory; flush writes the emptied state so
            // that a restart reads it back.
            Gdx.app.getPreferences(name).flush();
        }
    }

    /** The game's context as create() joins its progress and events, without building the screens. */
    public static GameContext context() {
        RemoteConfig config = new RemoteConfig();
        // getStore returns an empty RemoteConfig, default methods run their own bodies, and every
        // other method answers false, 0 or null according to its return type.
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getName().equals("getStore")) return config;
            if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
            Class<?> type = method.getReturnType();
            return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
        };
        PlatformServices platform = (PlatformServices) Proxy.newProxyInstance(PlatformServices.class.getClassLoader(),
                new Class[]{PlatformServices.class}, handler);
        GameContext context = new GameContext(platform);
        context.statsTracker = new ProgressManager(platform);
        // All of these fields share one ProgressManager, and events and eventBus share one
        // EventBus, so a change made through any of them is seen through the others.
        context.progress = context.saves = context.session = context.progressManager = context.statsTracker;
        context.events = context.eventBus = new EventBus();
        return context;
    }

    /** The editor screen as far as a TmxLevel reaches it (its engine and context), its constructor not run. */
    public static LevelEditorScreen editor(GameContext context) throws Exception {
        // allocateInstance creates the object without running any constructor, so every field
        // except the two set below keeps its default value.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        LevelEditorScreen editor = (LevelEditorScreen) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, LevelEditorScreen.class);
        for (String name : new String[]{"engine", "game"}) {
            // The fields are declared on BaseScreen, so they are looked up there and not on
            // LevelEditorScreen.
            Field field = BaseScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(editor, name.equals("game") ? context : new Engine());
        }
        return editor;
    }

    /** A screen with nothing of its own: what LevelSystem reaches the context through. */
    public static BaseScreen screen(GameContext context) {
        // Every lifecycle method is empty and createNext returns the screen itself, so only what
        // BaseScreen's constructor sets up is in play.
        return new BaseScreen(context, new InputSystem(new OrthographicCamera(), null)) {
            @Override public Screen createNext(Screen nextScreen) { return this; }
            @Override protected void setUp() {}
            @Override public void pause() {}
            @Override public void resume() {}
            @Override public void hide() {}
            @Override public void dispose() {}
        };
    }
}
