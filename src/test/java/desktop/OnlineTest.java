/*
 * Runs the game's online features end to end against a local HTTP server built from the server
 * package. The server stores its maps, ratings and progress in a temporary folder that the tests
 * read directly. Setup seeds one map by upload, points a copy of the default remote config at the
 * server, starts the game loop on its own thread and then wraps Gdx.net so every request path is
 * recorded. Tests check network behaviour by counting those paths with count, and they find
 * controls with row, labelled and shown. They use only differences from a count taken at the
 * start, because JUnit does not fix their order and they share one game. Teardown exits the game,
 * stops the server and removes files the editor left in the working directory.
 */
package desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.component.EntityHolder;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.editor.tiles.LevelThemes;
import app.editor.tiles.TmxLevel;
import app.progress.GameContext;
import app.screens.LevelEditorScreen;
import app.screens.MapLoaderScreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The online jobs through the running game against the server stand-in, started here on a free port; the game's
 * remote-config settings name it as the store before the game starts.
 */
public class OnlineTest extends GameWindowTest {

    /**
     * The seeded map's uuid. It names the server's maps/ and ratings/ files, the game's cache/
     * copy and the list?uuid= requests.
     */
    static final String MAP = "d0b27b6e-8faa-5a82-904f-25bc48b45152";
    static HttpServer server;
    static String store;
    static File serverData;
    static Thread gameLoop;
    /**
     * Written by the proxy on whatever thread sends a request and read by count on the test
     * thread; both lock the list itself.
     */
    static final List<String> requests = new ArrayList<>();
    /**
     * Map files made by testRun, deleted in stop.
     */
    static final List<File> editorMaps = new ArrayList<>();
    static final File workDir = new File("").getAbsoluteFile();
    /**
     * Working-directory entries present before the game ran; stop deletes only names that are
     * missing from this list.
     */
    static String[] workDirBefore;

    @BeforeClass
    public static void start() throws Exception {
        workDirBefore = workDir.list();
        serverData = Files.createTempDirectory("jadv-server").toFile();
        server = GameServer.start(0, serverData);
        store = "http://localhost:" + server.getAddress().getPort() + "/";
        // Seeded as the game uploads a map: the first campaign map, with a uuid, posted to uploadmap.
        assertTrue(post("uploadmap?userId=seed-player&build=930",
                Files.readAllBytes(new File("src/test/resources/online/seed.tmx").toPath())).contains("uploaded"));
        File config = File.createTempFile("remote-config", ".properties");
        config.deleteOnExit();
        // The game reads its store address from this config. Replacing the default localhost:8930
        // address with the live server is what sends all game traffic here.
        Files.writeString(config.toPath(), Files.readString(new File(DesktopLauncher.DEFAULT_CONFIG).toPath())
                .replace("http://localhost:8930/", store));
        home = Files.createTempDirectory("jadv").toFile();
        device = new DesktopLauncher(home, config.getPath());
        game = device.game = new GameContext(device);
        // The Lwjgl3Application constructor runs the render loop and returns only when it ends, so
        // it needs its own thread. As a daemon, that thread cannot keep the JVM alive.
        gameLoop = new Thread(() -> new Lwjgl3Application(game, device.configuration()), "game");
        gameLoop.setDaemon(true);
        gameLoop.start();
        // The proxy is installed only after the menu is up. Lwjgl3Application assigns Gdx.net
        // while starting, and would overwrite a replacement made earlier.
        waitFor("the title menu", () -> game.getScreen() == game.menuScreen && inputReady());
        // Every request the game sends is noted.
        Net net = Gdx.net;
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendHttpRequest")) {
                synchronized (requests) {
                    requests.add(((Net.HttpRequest) args[0]).getUrl().substring(store.length()));
                }
            }
            return method.invoke(net, args);
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // The exit is posted to the render thread. join waits at most 20 seconds so a stuck loop
        // can't hang the run.
        Gdx.app.postRunnable(() -> Gdx.app.exit());
        gameLoop.join(20000);
        server.stop(0);
        // The editor keeps its maps, and copies their tilesets, in libGDX's local storage (the working directory).
        for (File map : editorMaps) {
            map.delete();
        }
        List<String> before = java.util.Arrays.asList(workDirBefore);
        // Matches only the tileset copies the editor writes (gfx, items.tsx, level_*.tsx) and that
        // weren't there before. deleteDirectory removes a folder together with its contents.
        for (String name : workDir.list()) {
            if (!before.contains(name) && name.matches("gfx|items\\.tsx|level_\\w+\\.tsx")) {
                new FileHandle(new File(workDir, name)).deleteDirectory();
                new File(workDir, name).delete();
            }
        }
    }

    /**
     * A plain HTTP POST of the raw bytes, sent outside the game so it is not recorded. The reply
     * body is decoded as UTF-8; an error status makes getInputStream throw.
     */
    static String post(String path, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(store + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Counts recorded paths with this prefix. A prefix can be made stricter by extending it, e.g.
     * adding "&build=" to "list?uuid=" + MAP.
     */
    static int count(String prefix) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    /** The clickable part of the list row whose label shows the text. */
    static Entity row(String text) throws Exception {
        // Waits for the label and for input to be ready, then lets the rows finish easing so the
        // coordinates used for the tap are final.
        waitFor("a row " + text, () -> shown(text) && inputReady());
        // Rows ease into their places.
        frames(15);
        return onRender(() -> {
            // Looks for the entity holder that has a child label with the exact text, and returns
            // that holder's last child that has a trigger and no region. The result is null when
            // no holder carries the label.
            for (Entity e : screen().engine.getEntities()) {
                EntityHolder holder = ComponentMappers.entityHolders.get(e);
                if (holder == null) {
                    continue;
                }
                boolean labelled = false;
                Entity clickable = null;
                for (Entity child : holder.getEntities()) {
                    TextLabel label = ComponentMappers.text.get(child);
                    labelled |= label != null && text.equals(label.getText());
                    if (ComponentMappers.trigger.get(child) != null && ComponentMappers.region.get(child) == null) {
                        clickable = child;
                    }
                }
                if (labelled) {
                    return clickable;
                }
            }
            return null;
        });
    }

    /** The current screen's clickable label with the text. */
    static Entity labelled(String text) throws Exception {
        List<Entity> found = entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.text.get(e) != null
                && text.equals(ComponentMappers.text.get(e).getText()));
        // Exactly one match is required; the assertion message is the text that was looked for.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** True when a label of the current screen shows the text (on the render thread). */
    static boolean shown(String text) {
        // Checks once, with no waiting; callers wrap it in waitFor or call it from within
        // onRender.
        for (Entity e : screen().engine.getEntities()) {
            TextLabel label = ComponentMappers.text.get(e);
            if (label != null && text.equals(label.getText())) {
                return true;
            }
        }
        return false;
    }

    static void openOnlineMaps() throws Exception {
        // Switches screens directly instead of navigating through the lobby.
        onRender(() -> game.setScreen(game.mapLoaderScreen));
        waitForScreen(game.mapLoaderScreen);
    }

    /** Taps the middle of the level's tile (column, row from the bottom) on the level screen. */
    static void tapTile(int column, int row) throws Exception {
        waitFor("the level's input", GameWindowTest::inputReady);
        int[] at = onRender(() -> {
            // Tiles are 64 world units wide, so column 7, row 1 is centred at (480, 96). The y
            // value is flipped because the camera projects with y going up, while touch
            // coordinates count from the top.
            Vector3 point = screen().inputSystem.getWorldCamera().project(new Vector3(column * 64 + 32, row * 64 + 32, 0));
            return new int[]{Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    /** Taps the middle of the entity as the given camera shows it. */
    static void tap(Entity entity, OrthographicCamera camera) throws Exception {
        int[] at = onRender(() -> {
            VectorComponent position = ComponentMappers.vector.get(entity);
            // Uses the given camera and not the screen's input camera, for overlays that take
            // touches through their own camera.
            Vector3 point = camera.project(new Vector3(position.getX(), position.getY(), 0));
            return new int[]{Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    /** Opens the seeded map from the online list and waits for the level. */
    static void playListedMap() throws Exception {
        openOnlineMaps();
        // "First steps" is the seeded map's name, the row that stands for it in the list.
        tap(row("First steps"));
        waitForScreen(game.gameplayScreen);
    }

    /** Hands the game a deep link to the map and shows the carousel, which the link turns into the online screen. */
    static void deepLink(String id) throws Exception {
        onRender(() -> {
            HashMap<String, String> link = new HashMap<>();
            // The link is a map of two entries built from Formatter strings; the second carries
            // the map id. The lobby is shown afterwards because that is where the game acts on the
            // link.
            link.put(core.text.strings.Formatter.get(34), "1");
            link.put(core.text.strings.Formatter.get(35), id);
            game.handleDeepLink(link);
            game.setScreen(game.lobbyScreen);
        });
    }

    @Test
    public void onlineScreenListsTheServersMapsAndOpensAFolder() throws Exception {
        openOnlineMaps();
        row("First steps");
        // The uploader's name appears as its own row, which leads to that uploader's folder.
        assertTrue(texts().contains("seed-player"));
        // The folder link lists that uploader's maps, without links; back returns to the whole list.
        tap(row("seed-player"));
        // Exactly one folder request for seed-player must be sent, and the uploader row must be
        // gone, since the folder's list carries no uploader links.
        waitFor("the folder's list", () -> count("list?userId=seed-player&build=") == 1 && !shown("seed-player"));
        row("First steps");
        tap(control("button_back"));
        waitFor("the whole list", () -> game.getScreen() == game.mapLoaderScreen && shown("seed-player"));
    }

    @Test
    public void listedMapDownloadsAndPlaysAndItsStoredCopyIsReused() throws Exception {
        File stored = new File(home, "cache/" + MAP + ".tmx");
        // Removing the cached copy forces the first play to download the map.
        stored.delete();
        int downloads = count("list?uuid=" + MAP);
        playListedMap();
        // The download request carries the build, and exactly one was sent. The cached file is
        // then compared byte for byte with the server's copy.
        assertEquals(downloads + 1, count("list?uuid=" + MAP + "&build="));
        assertEquals(Files.readString(new File(serverData, "maps/" + MAP + ".tmx").toPath()), Files.readString(stored.toPath()));
        assertEquals(stored.getPath(), game.progress.getMapPath());
        assertEquals("First steps", game.progress.getLevelName());
        // The same version again: the stored copy is played.
        playListedMap();
        assertEquals(downloads + 1, count("list?uuid=" + MAP));
        // A stored copy of another version is downloaded again.
        Files.writeString(stored.toPath(), Files.readString(stored.toPath()).replace("name=\"version\" value=\"1\"", "name=\"version\" value=\"0\""));
        playListedMap();
        assertEquals(downloads + 2, count("list?uuid=" + MAP));
        assertTrue(Files.readString(stored.toPath()).contains("name=\"version\" value=\"1\""));
    }

    @Test
    public void aMapTheServerLacksIsNotStoredAndAnUnreadableStoredCopyIsDownloadedAgain() throws Exception {
        // The server answers an unknown map with "not found": nothing is stored and the online screen stays.
        String unknown = UUID.randomUUID().toString();
        // The loader's private state is read by reflection and compared by its toString, so the
        // wait ends once the answer has been handled, not just when the request was sent.
        Field state = MapLoaderScreen.class.getDeclaredField("state");
        state.setAccessible(true);
        deepLink(unknown);
        waitFor("the answer", () -> count("list?uuid=" + unknown) == 1 && "NOPE".equals(state.get(game.mapLoaderScreen).toString()));
        // A few frames pass before the cache is checked, giving any write time to happen.
        frames(5);
        assertFalse(new File(home, "cache/" + unknown + ".tmx").exists());
        assertEquals(game.mapLoaderScreen, game.getScreen());
        // A stored copy that isn't a map is downloaded again.
        File stored = new File(home, "cache/" + MAP + ".tmx");
        // A cached file that exists but doesn't parse as a map must not be played; the play has to
        // replace it with the server's copy.
        Files.writeString(stored.toPath(), "error");
        playListedMap();
        assertEquals(Files.readString(new File(serverData, "maps/" + MAP + ".tmx").toPath()), Files.readString(stored.toPath()));
    }

    @Test
    public void finishedOnlineMapIsRatedAndTheRankSent() throws Exception {
        playListedMap();
        // Tapping tile (7, 1) walks Jack to the point that ends the seeded level, which opens the
        // result screen.
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
        waitFor("the rating prompt", () -> shown("Please rate this level."));
        List<Entity> stars = controls("like_gray");
        assertEquals(5, stars.size());
        // The prompt takes touches through the result screen's own camera.
        tap(stars.get(3), screen().camera);
        tap(control("button_check"), screen().camera);
        File ratings = new File(serverData, "ratings/" + MAP + ".properties");
        // Polls until the server has written the map's ratings file with the rank entry.
        waitFor("the rank stored", () -> ratings.exists() && Files.readString(ratings.toPath()).contains("=4 1 jadv"));
        waitFor("the rank recorded", () -> Integer.valueOf(4).equals(game.progress.getSaveGame().getLevel(MAP).getRank()));
    }

    @Test
    public void finishedLevelsNewBestIsUploadedForTheSignedInPlayer() throws Exception {
        // Sets a player id and clears the level flags, then opens world 1, level 1 directly, so
        // finishing it uploads progress under player-b.
        onRender(() -> {
            game.progress.setPlayerId("player-b");
            game.progress.setInLevel(false);
            game.progress.setLevelComplete(false);
            game.progress.setWorld(1);
            game.progress.setLevel(1);
            game.setScreen(game.gameplayScreen.createNext(game.episodeMapScreen));
        });
        waitForScreen(game.gameplayScreen);
        tapTile(7, 1);
        waitForScreen(game.resultScreen);
        File total = new File(serverData, "progress/player-b.total");
        int local = onRender(() -> game.progress.getSaveGame().totalScore());
        // The server's stored total must equal the save's own total score, written as decimal
        // text.
        waitFor("the progress stored", () -> total.exists() && Files.readString(total.toPath()).equals(String.valueOf(local)));
    }

    @Test
    public void deepLinkOpensItsMapInTheOnlineScreen() throws Exception {
        int downloads = count("list?uuid=" + MAP);
        deepLink(MAP);
        // The deep link goes past the online list straight into the level.
        waitForScreen(game.gameplayScreen);
        assertEquals(new File(home, "cache/" + MAP + ".tmx").getPath(), game.progress.getMapPath());
        assertEquals("First steps", game.progress.getLevelName());
        // A deep link takes only a stored copy of version 0: this one (version 1) is downloaded again.
        assertEquals(downloads + 1, count("list?uuid=" + MAP));
    }

    /**
     * A 10x3 map made in the editor's TmxLevel: one open row (y 1, x 1 to 8) with Jack at x 1, the exit at x 6 and a
     * coin at the given x; the editor's "run!" plays it and Jack is walked to the exit, where the game hands the
     * result back to the editor.
     */
    static TmxLevel testRun(String name, int coinX) throws Exception {
        TmxLevel level = onRender(() -> {
            Field field = LevelEditorScreen.class.getDeclaredField("levelState");
            field.setAccessible(true);
            TmxLevel map = (TmxLevel) field.get(game.levelEditorScreen);
            // Makes a fresh 10×3 map with a new uuid and the fourth theme.
            map.create(10, 3, name, UUID.randomUUID(), LevelThemes.themes[3]);
            for (int x = 0; x < 10; x++) {
                for (int y = 0; y < 3; y++) {
                    // Every tile is active except row 1, columns 1 to 8. Tiles (0,1) and (9,1) and
                    // all of rows 0 and 2 stay active, which leaves one open corridor.
                    map.tiles[x][y].active = y != 1 || x < 1 || x > 8;
                }
            }
            map.placeTile(1, 1, 0);
            map.placeTile(6, 1, 1);
            map.placeTile(coinX, 1, 2);
            map.refresh();
            // Recorded before the test run so stop can delete the file even if a later step fails.
            editorMaps.add(map.getFile());
            game.setScreen(game.levelEditorScreen.createNext(game.localMapsScreen));
            return map;
        });
        waitForScreen(game.levelEditorScreen);
        tap(labelled("run!"));
        waitForScreen(game.gameplayScreen);
        // Tapping the exit tile walks Jack there, ending the run and returning to the editor.
        tapTile(6, 1);
        waitForScreen(game.levelEditorScreen);
        return level;
    }

    @Test
    public void editorUploadsAMapTestRunWithEveryBonus() throws Exception {
        // A coin at x 3 lies between Jack at 1 and the exit at 6, so the walk collects every bonus
        // and the map qualifies for upload.
        TmxLevel level = testRun("w8 upload", 3);
        waitFor("the server's answer", () -> shown("map w8 upload version 1 uploaded"));
        assertTrue(onRender(() -> level.uploaded));
        File uploaded = new File(serverData, "maps/" + level.uuid + ".tmx");
        assertTrue(Files.readString(uploaded.toPath()).contains("name=\"name\" value=\"w8 upload\""));
        assertEquals(1, count("uploadmap?"));
        // The editor then offers its share dialog, which its own back (the second) closes.
        assertEquals(1, controls("button_share").size());
        // Two back buttons are on screen; the second belongs to the share dialog.
        tap(controls("button_back").get(1));
        assertEquals(0, controls("button_share").size());
    }

    @Test
    public void editorRefusesToUploadAMapWithABonusMissed() throws Exception {
        int uploads = count("uploadmap?");
        // A coin at x 8 lies beyond the exit at 6, so the walk ends before reaching it. No upload
        // request is sent, no map file reaches the server and no share dialog appears.
        TmxLevel level = testRun("w8 missed", 8);
        waitFor("the refusal", () -> shown("all bonuses must be "));
        assertFalse(onRender(() -> level.uploaded));
        assertEquals(uploads, count("uploadmap?"));
        assertFalse(new File(serverData, "maps/" + level.uuid + ".tmx").exists());
        assertEquals(0, controls("button_share").size());
    }
}
