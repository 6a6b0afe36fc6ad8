/*
 * Runs one game per test class on a daemon thread and drives it from the test thread. Helpers post
 * work to the render thread and wait for it, find entities on the current screen, and feed taps
 * and keys straight to the installed InputProcessor. Every read of game state goes through
 * onRender, which blocks until the render loop has run the call; waitFor polls such calls.
 * Subclasses call startGame from @BeforeClass; stopGame runs after the class and clears Gdx.app,
 * so the next class waits for its own application.
 */
package desktop;

import app.component.DimensionComponent;
import app.component.RegionHolder;
import app.component.TextLabel;
import app.component.TriggerComponent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.progress.GameContext;
import app.screens.BaseScreen;

import game.level.InputSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

import org.junit.AfterClass;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the game as the desktop start does (DesktopLauncher's GameContext in a Lwjgl3Application, under
 * Xvfb) on a thread of its own, once per test class, and drives it as a player would: touches posted
 * through the InputProcessor that the current screen installs, keys likewise. Tests look at the
 * game's state on the render thread with {@link #onRender}.
 */
public abstract class GameWindowTest {

    /**
     * The launcher that holds the home folder and the window settings; the game is built from it.
     */
    protected static DesktopLauncher device;
    /**
     * The running game; its screen fields are compared by identity with getScreen() to tell which
     * screen is showing.
     */
    protected static GameContext game;
    /**
     * The home folder given to the launcher; startGame() makes a new temporary one on each call.
     */
    protected static File home;
    /**
     * The thread that runs the application loop; Lwjgl3Application's constructor returns only when
     * that loop ends.
     */
    private static Thread loop;

    /** Starts the game with a fresh home folder (save, preferences, cache). */
    protected static void startGame() throws Exception {
        // The temporary folder (prefix jadv) is new on each call, so no save from an earlier test
        // class carries over.
        startGame(Files.createTempDirectory("jadv").toFile(), null);
    }

    /**
     * Starts the game with the given home folder; before runs on the render thread after create()
     * and before the first screen has its first frame (null for none). Waits for the title menu.
     */
    protected static void startGame(File homeFolder, Runnable before) throws Exception {
        home = homeFolder;
        device = new DesktopLauncher(home, DesktopLauncher.DEFAULT_CONFIG);
        // The test builds the game itself, so it holds the instance and can add an initializer
        // before the loop starts.
        game = device.game = new GameContext(device);
        if (before != null) {
            // The initializer's progress argument is ignored; before runs with no arguments.
            game.addInitializer(progress -> before.run());
        }
        // The application runs on its own thread because its constructor keeps looping until exit.
        // The thread is a daemon, so a window that never closes does not keep the JVM alive.
        loop = new Thread(() -> new Lwjgl3Application(game, device.configuration()), "game");
        loop.setDaemon(true);
        loop.start();
        // Both conditions must hold: the menu being current is not enough while its input is still
        // held by another screen.
        waitFor("the title menu", () -> game.getScreen() == game.menuScreen && inputReady());
    }

    /** Ends the game as the title menu's Back does, and waits for its window to close. */
    @AfterClass
    public static void stopGame() throws Exception {
        if (loop != null && loop.isAlive()) {
            // Exit is posted to the render thread, and the join waits at most 20 s.
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            loop.join(20000);
        }
        loop = null;
        // waitFor checks Gdx.app for null, so after this the next class's polling only sleeps
        // until its own application sets Gdx.app.
        Gdx.app = null;
    }

    /** True once the game's loop has ended. */
    protected static boolean ended() throws InterruptedException {
        // For tests where the game exits by itself; waits up to 20 s for the loop thread to end.
        loop.join(20000);
        Gdx.app = null;
        return !loop.isAlive();
    }

    /** Runs the call on the render thread and returns its result. */
    protected static <T> T onRender(Callable<T> call) throws Exception {
        // The FutureTask carries the result or the exception back. A failed assertion inside the
        // call comes out of get wrapped in an ExecutionException. get throws a TimeoutException
        // after 20 s, which is also what happens if this is called on the render thread, since the
        // posted task cannot run until the caller returns.
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    protected static void onRender(Runnable run) throws Exception {
        onRender(() -> {
            run.run();
            return null;
        });
    }

    /** Waits (up to 20 s) until the condition, checked on the render thread, holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms, and each check is a posted call, so it costs at least a frame. While
        // Gdx.app is still null, before the application exists, it only sleeps.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onRender(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The screen being shown. */
    protected static BaseScreen screen() {
        return (BaseScreen) game.getScreen();
    }

    /**
     * True when the current screen has its input (after its fade-in): a screen shown again may still hold its input
     * system while the screen before keeps the touches until the fade-in ends.
     */
    protected static boolean inputReady() throws Exception {
        // InputSystem's processor field is private; reflection reads it so it can be compared with
        // the processor libGDX delivers touches to.
        Field touches = InputSystem.class.getDeclaredField("inputProcessor");
        touches.setAccessible(true);
        // The screen's engine must hold a system of its input system's class, and Gdx.input must
        // route to that system's processor; until both hold, taps would still reach the previous
        // screen.
        return screen().engine.getSystem(screen().inputSystem.getClass()) != null
                && Gdx.input.getInputProcessor() == touches.get(screen().inputSystem);
    }

    /** Waits until the given screen is shown and takes input. */
    protected static void waitForScreen(Object screen) throws Exception {
        // The screen is compared by identity with game.getScreen().
        waitFor("screen " + screen.getClass().getSimpleName(), () -> game.getScreen() == screen && inputReady());
    }

    /** The current screen's clickable entities whose picture is the given atlas region. */
    protected static List<Entity> controls(String region) throws Exception {
        return pictures(region, true);
    }

    /** The current screen's entities whose picture is the given atlas region (only clickable ones if asked). */
    protected static List<Entity> pictures(String region, boolean clickable) throws Exception {
        return onRender(() -> {
            List<Entity> found = new ArrayList<>();
            for (Entity e : screen().engine.getEntities()) {
                RegionHolder holder = ComponentMappers.region.get(e);
                // An entity counts when its region is an AtlasRegion with exactly this name; other
                // TextureRegions carry no name and are skipped. Clickable means having a
                // TriggerComponent.
                if ((!clickable || ComponentMappers.trigger.get(e) != null) && holder != null && holder.getRegion() instanceof TextureAtlas.AtlasRegion
                        && region.equals(((TextureAtlas.AtlasRegion) holder.getRegion()).name)) {
                    found.add(e);
                }
            }
            return found;
        });
    }

    /** The current screen's one clickable entity with the given picture. */
    protected static Entity control(String region) throws Exception {
        List<Entity> found = controls(region);
        // Fails with the screen's name and the count when no control or several controls match, so
        // a test never taps an ambiguous one.
        assertTrue("one control " + region + " on " + screen().getClass().getSimpleName() + ": " + found.size(), found.size() == 1);
        return found.get(0);
    }

    /**
     * The clickable entity under the label with the given text (a frame or button with a word on it):
     * the nearest in front whose box holds the label's place.
     */
    protected static Entity button(String text) throws Exception {
        return onRender(() -> {
            VectorComponent at = null;
            for (Entity e : screen().engine.getEntities()) {
                TextLabel label = ComponentMappers.text.get(e);
                // Marked labels are skipped. If several unmarked labels carry the text, the last
                // one in entity order wins.
                if (label != null && text.equals(label.getText()) && ComponentMappers.marked.get(e) == null) {
                    at = ComponentMappers.vector.get(e);
                }
            }
            assertTrue("a label " + text, at != null);
            Entity best = null;
            for (Entity e : screen().engine.getEntities()) {
                VectorComponent v = ComponentMappers.vector.get(e);
                DimensionComponent d = ComponentMappers.dimension.get(e);
                // A candidate must be clickable, unmarked and sized, with the label's point
                // strictly inside its box centred on its position. For example, a 200x60 button at
                // (400,250) takes a label at (400,240), since 0 < 100 and 10 < 30. Among the hits,
                // the lowest z wins.
                if (ComponentMappers.trigger.get(e) != null && v != null && d != null && ComponentMappers.marked.get(e) == null
                        && Math.abs(v.getX() - at.getX()) < d.getWidth() / 2 && Math.abs(v.getY() - at.getY()) < d.getHeight() / 2
                        && (best == null || v.getZ() < ComponentMappers.vector.get(best).getZ())) {
                    best = e;
                }
            }
            assertTrue("a control under " + text, best != null);
            return best;
        });
    }

    /** The texts of the current screen's labels. */
    protected static List<String> texts() throws Exception {
        return onRender(() -> {
            List<String> found = new ArrayList<>();
            for (Entity e : screen().engine.getEntities()) {
                TextLabel label = ComponentMappers.text.get(e);
                // Includes every label, marked or not, in entity order, so the same text may
                // appear more than once.
                if (label != null) {
                    found.add(label.getText());
                }
            }
            return found;
        });
    }

    /** Touches the middle of the entity on the screen (a touch down, then up) and lets a frame pass. */
    protected static void tap(Entity entity) throws Exception {
        int[] at = at(entity);
        tap(at[0], at[1]);
    }

    /** The middle of the entity on the screen (pixels, y down). */
    protected static int[] at(Entity entity) throws Exception {
        return onRender(() -> {
            BaseScreen screen = screen();
            // Entities with a screen-space component are placed in the UI camera and all others in
            // the world camera; projecting with the wrong camera would miss the entity.
            OrthographicCamera camera = ComponentMappers.screenSpace.get(entity) != null
                    ? screen.inputSystem.getUiCamera() : screen.inputSystem.getWorldCamera();
            VectorComponent position = ComponentMappers.vector.get(entity);
            Vector3 point = camera.project(new Vector3(position.getX(), position.getY(), 0));
            // project counts y upward from the bottom and touches count down from the top: in a
            // 480-pixel-high window, projected y 100 becomes touch y 380.
            return new int[]{Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
    }

    /** Touches the screen at the given place (pixels, y down) and lets two frames pass. */
    protected static void tap(int x, int y) throws Exception {
        onRender(() -> {
            // Down and up go in one runnable, so both reach the processor within a single frame;
            // the two frames after that let the screen's systems act on the tap.
            Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
        });
        frames(2);
    }

    /** Presses and releases a key (e.g. Input.Keys.BACK); its action runs on the next frame. */
    protected static void key(int keycode) throws Exception {
        onRender(() -> {
            // Unlike tap, this waits for no frames; callers that check the effect must let a frame
            // pass.
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** Resizes the game as a minimized window (0x0) and then as restored to the window's size. */
    protected static void minimizeAndRestore() throws Exception {
        onRender(() -> {
            // Both resizes happen in the same frame, so no frame is drawn at 0x0.
            game.resize(0, 0);
            game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        });
    }

    /** Lets the given number of frames pass. */
    protected static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each call waits for a posted no-op, and the next one is posted only after that
            // returns, so each runs in a later pass of the loop.
            onRender(() -> null);
        }
    }

    /** Taps the one control with the given picture and waits until the given screen takes input. */
    protected static void tapTo(String region, Object next) throws Exception {
        tap(control(region));
        // waitForScreen also requires the new screen to hold the input, so the next tap reaches
        // it.
        waitForScreen(next);
    }

    /** Entities of the current screen matching the test. */
    protected static List<Entity> entities(Predicate<Entity> test) throws Exception {
        return onRender(() -> {
            List<Entity> found = new ArrayList<>();
            for (Entity e : screen().engine.getEntities()) {
                if (test.test(e)) {
                    found.add(e);
                }
            }
            return found;
        });
    }

    /** A debugging aid: every entity with a position, its picture or text, size and whether it is clickable. */
    protected static String dump() throws Exception {
        return onRender(() -> {
            StringBuilder out = new StringBuilder(screen().getClass().getSimpleName()).append('\n');
            for (Entity e : screen().engine.getEntities()) {
                VectorComponent v = ComponentMappers.vector.get(e);
                RegionHolder r = ComponentMappers.region.get(e);
                TextLabel t = ComponentMappers.text.get(e);
                DimensionComponent d = ComponentMappers.dimension.get(e);
                TriggerComponent c = ComponentMappers.trigger.get(e);
                // One line per entity: x,y,z or "-", then the size, the atlas region name, the
                // quoted text and "click" for a trigger, each only when present.
                out.append(v == null ? "-" : v.getX() + "," + v.getY() + "," + v.getZ())
                        .append(d == null ? "" : " size " + d.getWidth() + "x" + d.getHeight())
                        .append(r == null || !(r.getRegion() instanceof TextureAtlas.AtlasRegion) ? "" : " " + ((TextureAtlas.AtlasRegion) r.getRegion()).name)
                        .append(t == null ? "" : " '" + t.getText() + "'")
                        .append(c == null ? "" : " click").append('\n');
            }
            return out.toString();
        });
    }
}
