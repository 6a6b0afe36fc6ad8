/*
 * Plays levels end to end on the single game that GameWindowTest starts for the class. Campaign
 * levels start by setting the world and level on the progress and switching to the gameplay
 * screen. Test maps are copied into the device's file area and loaded as the progress's fallback
 * path. Taps go to tile centres through the world camera, waits use until so that checks can call
 * onRender helpers, and settle lets the fade-in end. Before each test the quest clock is reset so
 * that no chest appears, and a failed test prints the level state and an entity dump.
 */
package desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.component.ItemType;
import app.component.PlayerState;
import app.component.RegionHolder;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.game.PickupType;
import app.screens.GameState;
import app.screens.GameplayScreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * Levels played in the window: a level chosen on the episode grid is walked to its exit and the result
 * screen follows; the tutorial; the result screen's buttons; the pause menu; death, deadlock, a map that
 * fails to load, the chest. Test maps (src/test/resources/levels) are played as maps from the online list.
 */
public class LevelPlayTest extends GameWindowTest {

    /** On a failure, prints what the screen holds. */
    @Rule
    public TestWatcher dumpOnFailure = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description d) {
            try {
                // Runs on the test thread after a failure. Any exception from the dump is
                // swallowed, so the test's own failure is the one that gets reported.
                System.out.println(d.getMethodName() + ": level state " + level().state + ", " + dump());
            } catch (Exception ignored) {
            }
        }
    };

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    /** A chest comes only after minutes of play since the quests started: none unless a test asks. */
    @Before
    public void restartQuestClock() throws Exception {
        // activatedAt is compared with wall-clock milliseconds; setting it to now means no play
        // time has passed for the quests.
        onRender(() -> game.progress.getQuests().activatedAt = System.currentTimeMillis());
    }

    /** Taps the middle of the level's tile (column, row from the bottom) on the screen. */
    private static void tapTile(int column, int row) throws Exception {
        int[] at = onRender(() -> {
            // Tiles are 64 units: (7,1) becomes world point (480,96) before projecting, and the y
            // flip turns the camera's upward y into touch coordinates.
            Vector3 point = screen().inputSystem.getWorldCamera().project(new Vector3(column * 64 + 32, row * 64 + 32, 0));
            return new int[] {Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    @Test
    public void levelFromTheGridIsWalkedToItsExitAndShowsItsResult() throws Exception {
        onRender(() -> game.setScreen(game.episodeMapScreen.createNext(game.lobbyScreen)));
        waitForScreen(game.episodeMapScreen);
        settle();
        List<Entity> levels = controls("star");
        // Only clickable star pictures count; the test requires exactly one.
        assertEquals("the first level is open", 1, levels.size());
        tap(levels.get(0));
        waitForScreen(game.gameplayScreen);
        GameplayScreen level = (GameplayScreen) game.gameplayScreen;
        assertEquals("map0101.tmx", game.progress.getMapPath());
        // level.cursor is the player entity; its x is read before and after the tap on (7,1) to
        // tell which way he walked.
        float startX = onRender(() -> ComponentMappers.vector.get(level.cursor).getX());
        tapTile(7, 1);
        // Five frames give the walk time to start before the second reading.
        frames(5);
        float walkedX = onRender(() -> ComponentMappers.vector.get(level.cursor).getX());
        assertTrue("Jack walks right: " + startX + " -> " + walkedX, walkedX > startX);
        waitForScreen(game.resultScreen);
        List<String> texts = texts();
        // The result screen must show a label that starts with "score".
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("score")));
        if (System.getenv("SCREENSHOT") != null) {
            frames(200);
            new ProcessBuilder("import", "-window", "root", System.getenv("SCREENSHOT")).inheritIO().start().waitFor();
        }
    }

    /** Waits (up to 20 s) until the check, run on this thread (it may call onRender), holds. */
    private static void until(String what, Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Unlike waitFor, the check runs on the test thread, so it may call helpers that use
            // onRender. Inside waitFor's render-thread check, such a call would wait on the
            // blocked render thread and time out.
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    private static GameplayScreen level() {
        return (GameplayScreen) game.gameplayScreen;
    }

    /** Plays the campaign level as the episode grid does. */
    private static void openLevel(int world, int number) throws Exception {
        onRender(() -> {
            // a level left paused would come back paused
            level().state = GameState.NOPE;
            // The progress fields and setScreen change in one render-thread call, so the new
            // gameplay screen finds them all set together.
            game.progress.setInLevel(false);
            game.progress.setLevelComplete(false);
            game.progress.setWorld(world);
            game.progress.setLevel(number);
            game.setScreen(game.gameplayScreen.createNext(game.episodeMapScreen));
        });
        waitForScreen(game.gameplayScreen);
        settle();
    }

    /** Plays the test map as a map from the online list, stored where the list keeps its downloads. */
    private static void openMap(String name) throws Exception {
        // getFileHandle resolves the name inside the launcher's file area; the resource is copied
        // there under the same name, replacing any copy left by an earlier test.
        File stored = device.getFileHandle(name).file();
        // try-with-resources closes the resource stream. A missing resource yields null, and
        // Files.copy then throws a NullPointerException.
        try (InputStream in = LevelPlayTest.class.getResourceAsStream("/levels/" + name)) {
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        onRender(() -> {
            level().state = GameState.NOPE;
            game.progress.setFallbackMapPath(stored.getAbsolutePath());
            // Turns the fallback path on and the custom path off, so the copy's absolute path is
            // the source the map is loaded from.
            game.progress.setUseFallbackPath(true);
            game.progress.setUseCustomPath(false);
            // The map loader screen passed here is the one that Back returns to, as
            // mapThatFailsToLoadShowsItsErrorScreen checks.
            game.setScreen(game.gameplayScreen.createNext(game.mapLoaderScreen));
        });
        waitForScreen(game.gameplayScreen);
        settle();
    }

    /**
     * Lets the fade-in end. A level left from its pause menu keeps its input system in its engine,
     * so waitForScreen may see the level ready while the fade-in still runs.
     */
    private static void settle() throws Exception {
        // Waits 400 ms of wall time, then two frames, so at least two renders run after the pause.
        Thread.sleep(400);
        frames(2);
    }

    private static PlayerState jack() throws Exception {
        // The state comes from the animation component of the player entity.
        return onRender(() -> ComponentMappers.playerAnimationMapper.get(level().cursor).getState());
    }

    private static int bottles() throws Exception {
        return onRender(() -> game.progress.getResourceCount(PickupType.BOTTLE));
    }

    /** Waits until the control is on the screen (after its slide-in) and taps it. */
    private static void tapShown(String region) throws Exception {
        Entity control = control(region);
        // The control's position is re-read on each poll; the slide-in moves it until it lies
        // inside the 800x480 area, in entity units rather than pixels.
        until(region + " on screen", () -> onRender(() -> {
            VectorComponent v = ComponentMappers.vector.get(control);
            return v.getX() > 0 && v.getY() > 0 && v.getX() < 800 && v.getY() < 480;
        }));
        // The control is looked up again, so the tap still requires that exactly one exists.
        tap(control(region));
    }

    /** Touches the middle of the result screen's entity (the rating prompt takes touches in the screen's camera). */
    private static void tapOn(Entity entity) throws Exception {
        int[] at = onRender(() -> {
            VectorComponent position = ComponentMappers.vector.get(entity);
            // Uses the screen's own camera, not the input system's cameras, because the rating
            // prompt takes its touches there.
            Vector3 point = screen().camera.project(new Vector3(position.getX(), position.getY(), 0));
            return new int[] {Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    private static void screenshot(String name) throws Exception {
        // Without SCREENSHOT_DIR nothing happens. With it, 30 frames pass and then the external
        // import command saves the root window as name.png in that folder.
        if (System.getenv("SCREENSHOT_DIR") != null) {
            frames(30);
            new ProcessBuilder("import", "-window", "root", System.getenv("SCREENSHOT_DIR") + "/" + name + ".png").inheritIO().start().waitFor();
        }
    }

    @Test
    public void firstPlayRunsTheTutorialAndThenGoesOn() throws Exception {
        onRender(() -> game.setScreen(game.menuScreen));
        waitForScreen(game.menuScreen);
        settle();
        // Of the menu buttons, the one with the largest y, which is highest on screen since y
        // grows upward, is taken as Play; the same entity is tapped again at the end.
        Entity play = controls("menu_button").stream().max((a, b) -> Float.compare(
                ComponentMappers.vector.get(a).getY(), ComponentMappers.vector.get(b).getY())).get();
        tap(play);
        // Only the switch to the tutorial is awaited, not its input, so until is used rather than
        // waitForScreen.
        until("the tutorial", () -> onRender(() -> game.getScreen() == game.tutorialScreen));
        for (int message = 0; message < 2; message++) {
            until("the message box", () -> controls("button_play").size() == 1);
            // the first tap completes the text, the second closes the box
            tap(control("button_play"));
            tap(control("button_play"));
            // A message is over when no play button is left and the hand picture is on the screen.
            until("the hand", () -> controls("button_play").isEmpty() && !entities(e -> {
                RegionHolder r = ComponentMappers.region.get(e);
                return r != null && r.getRegion() instanceof TextureAtlas.AtlasRegion && "hand".equals(((TextureAtlas.AtlasRegion) r.getRegion()).name);
            }).isEmpty());
            screenshot("tutorial" + message);
            // the app paused and resumed while no message is shown: the hand's tile still moves Jack
            onRender(() -> {
                game.pause();
                game.resume();
            });
            // The hand's tile is (4,1) after the first message and (7,1) after the second.
            tapTile(message == 0 ? 4 : 7, 1);
        }
        waitForScreen(game.lobbyScreen);
        // Finishing the tutorial marks tutorial01.json as opened, and a second tap on Play then
        // goes straight to the lobby.
        assertTrue(onRender(() -> game.progress.isOpened("tutorial01.json")));
        onRender(() -> game.setScreen(game.menuScreen));
        waitForScreen(game.menuScreen);
        settle();
        tap(play);
        waitForScreen(game.lobbyScreen);
    }

    @Test
    public void resultScreenRetriesGoesToTheNextLevelAndShares() throws Exception {
        openLevel(1, 1);
        // the level takes its picture at a random moment after 5 s of play
        until("the level's picture", () -> onRender(() -> level().progressTracker.capture() != null));
        // at the level's zoom (0.5) the picture is centred on Jack: his blue is in its middle
        Pixmap picture = onRender(() -> level().progressTracker.capture());
        // The middle pixel of the capture, as an int in the Pixmap's format, must equal this exact
        // value.
        assertEquals(0x2060ffff, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
        // Resizes while the result screen shows; the share button must still take the tap
        // afterwards.
        minimizeAndRestore();
        tapShown("button_share");
        // The shared picture's file name comes from the string table; until waits for that file to
        // appear.
        File shared = device.getFileHandle(support.strings.table.Formatter.get(164)).file();
        until("the shared picture", shared::exists);
        if (System.getenv("SCREENSHOT_DIR") != null) {
            Thread.sleep(3000);
            screenshot("result");
        }
        tapShown("button_retry");
        waitForScreen(game.gameplayScreen);
        // Retry replays the same map. Next then loads map0102, and the grid afterwards shows two
        // open stars.
        assertEquals("map0101.tmx", game.progress.getMapPath());
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
        tapShown("button_next");
        waitForScreen(game.gameplayScreen);
        assertEquals("map0102.tmx", game.progress.getMapPath());
        onRender(() -> game.setScreen(game.episodeMapScreen.createNext(game.lobbyScreen)));
        waitForScreen(game.episodeMapScreen);
        assertEquals("the finished level opens the next", 2, controls("star").size());
    }

    @Test
    public void tapOnAWallShowsItsMessageAndPlayGoesOn() throws Exception {
        openLevel(1, 1);
        tapTile(4, 3);
        // The tap on the wall at (4,3) shows the message and leaves the state at PLAY.
        until("the message", () -> texts().contains("Jack can't go there"));
        assertEquals(GameState.PLAY, level().state);
        tapTile(3, 1);
        // 96 is the player's starting x, as pauseOpensItsMenu asserts, so a larger x means he
        // walked toward (3,1).
        until("Jack walks on", () -> onRender(() -> ComponentMappers.vector.get(level().cursor).getX()) > 96f);
    }

    @Test
    public void onlineMapUnlocksItsThemesEpisodeAndItsResultAsksForARatingFirst() throws Exception {
        // Episode 2 is locked before the map loads, and loading corridor.tmx unlocks it.
        assertTrue("episode 2 costs caps", !onRender(() -> game.progress.getSaveGame().isUnlocked(2)));
        openMap("corridor.tmx");
        assertTrue("a map in the cave theme opens episode 2", onRender(() -> game.progress.getSaveGame().isUnlocked(2)));
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
        until("the rating prompt", () -> controls("like_gray").size() == 5);
        // Index 3 is the fourth of the five gray likes; tapOn is used because the prompt reads
        // touches in the screen's camera.
        tapOn(controls("like_gray").get(3));
        tapOn(control("button_check"));
        until("the prompt closed", () -> controls("like_gray").isEmpty());
        tapShown("button_retry");
        waitForScreen(game.gameplayScreen);
    }

    @Test
    public void pauseOpensItsMenu() throws Exception {
        openLevel(1, 1);
        screenshot("level");
        tap(control("button_pause"));
        until("the pause menu", () -> controls("button_zoomin").size() == 1);
        screenshot("pause");
        // The zoom is read before the taps: zooming in must lower it by more than 0.1, and zooming
        // out must bring it back to within 0.01.
        float zoom = onRender(() -> level().camera.zoom);
        tap(control("button_zoomin"));
        // a smaller camera zoom shows less of the level, larger
        until("zoom in", () -> onRender(() -> level().camera.zoom) < zoom - 0.1f);
        tap(control("button_zoomout"));
        until("zoom out", () -> Math.abs(onRender(() -> level().camera.zoom) - zoom) < 0.01f);
        tap(control("button_play"));
        frames(2);
        // After play, the state is PLAY and the pause menu's zoom button is gone.
        assertEquals(GameState.PLAY, level().state);
        assertTrue("resumed", controls("button_zoomin").isEmpty());
        tapTile(3, 1);
        // Thirty frames of walking give restart a move to undo; afterwards the player's x must be
        // back at 96.
        frames(30);
        tap(control("button_pause"));
        tap(control("button_restart"));
        frames(5);
        assertEquals(GameState.PLAY, level().state);
        assertEquals("Jack back at the start", 96f, onRender(() -> ComponentMappers.vector.get(level().cursor).getX()), 0.1f);
        tap(control("button_pause"));
        // Back from the pause menu leads to the episode grid.
        tap(control("button_back"));
        waitForScreen(game.episodeMapScreen);
    }

    @Test
    public void deathOnPikesContinuesForABottle() throws Exception {
        // With two bottles, continuing after death spends one, leaving 1, and the player is alive
        // again in PLAY.
        onRender(() -> game.progress.setResource(PickupType.BOTTLE, 2));
        openMap("pikes.tmx");
        tapTile(3, 1);
        until("Jack dies", () -> jack() == PlayerState.DEAD);
        until("continue", () -> controls("button_play").size() == 1);
        tap(control("button_play"));
        assertEquals(1, bottles());
        assertTrue("alive", jack() != PlayerState.DEAD);
        assertEquals(GameState.PLAY, level().state);
    }

    @Test
    public void deathByAnEnemyWithoutABottleOffersRestart() throws Exception {
        // With no bottles, the death menu has no play button, and restart puts the player back in
        // STAY.
        onRender(() -> game.progress.setResource(PickupType.BOTTLE, 0));
        openMap("enemy.tmx");
        until("Jack dies", () -> jack() == PlayerState.DEAD);
        frames(2);
        assertTrue("no continue", controls("button_play").isEmpty());
        tap(control("button_restart"));
        frames(5);
        assertEquals(PlayerState.STAY, jack());
    }

    @Test
    public void deathByAnArrowOffersRestartBesideContinue() throws Exception {
        // With one bottle, the menu also offers restart, and restarting keeps that bottle.
        onRender(() -> game.progress.setResource(PickupType.BOTTLE, 1));
        openMap("arrow.tmx");
        until("Jack dies", () -> jack() == PlayerState.DEAD);
        until("the menu", () -> controls("button_restart").size() == 1);
        tap(control("button_restart"));
        frames(5);
        assertEquals(PlayerState.STAY, jack());
        assertEquals("restart spends no bottle", 1, bottles());
    }

    @Test
    public void deadlockOffersRestart() throws Exception {
        openMap("deadlock.tmx");
        // The tap on (3,1) leads into the trap; after the restart, exactly one key item must be
        // back on the level.
        tapTile(3, 1);
        until("the restart button", () -> controls("button_restart").size() == 1);
        assertTrue(texts().contains("It's a trap!"));
        tap(control("button_restart"));
        frames(5);
        assertEquals("the key is back", 1, entities(e -> ComponentMappers.itemMapper.get(e) != null
                && ComponentMappers.itemMapper.get(e).getType() == ItemType.KEY).size());
    }

    @Test
    public void mapThatFailsToLoadShowsItsErrorScreen() throws Exception {
        openMap("broken.tmx");
        until("the error", () -> texts().contains("Can't load the map"));
        // Sixty frames pass before Back is tapped; Back returns to the map loader screen that
        // openMap passed to createNext.
        frames(60);
        tap(control("button_back"));
        waitForScreen(game.mapLoaderScreen);
    }

    @Test
    public void pickedUpChestOpensItsPanel() throws Exception {
        // After enough playing time since the quests started, a chest is placed on a free tile
        // away from Jack: here the corridor's one such tile, left of the exit.
        onRender(() -> game.progress.getQuests().activatedAt -= 3000000);
        openMap("corridor.tmx");
        List<Entity> chests = entities(e -> ComponentMappers.itemMapper.get(e) != null
                && ComponentMappers.itemMapper.get(e).getType() == ItemType.CHEST);
        assertEquals(1, chests.size());
        tapTile(6, 1);
        until("the chest panel", () -> texts().contains("Ok"));
        // The chest panel pauses the level, with "Ok" among its labels.
        assertEquals(GameState.PAUSE, level().state);
        // its take button, a frame across the bottom, collects the gifts and closes the panel
        tap(400, 408);
        until("play goes on", () -> level().state == GameState.PLAY && !texts().contains("Ok"));
        // After the panel closes, the exit at (7,1) still ends the level with the result screen.
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
    }
}
