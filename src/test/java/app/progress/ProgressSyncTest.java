/*
 * Runs progress sync end to end. A GameServer is started on a free port with its data in a
 * temporary folder, and its address goes into a RemoteConfig that the PlatformServices proxy
 * returns from getStore. ProgressManager.startSync then talks to the server through Gdx.net, and
 * the tests poll the server's progress path over a plain HttpURLConnection until the expected
 * state arrives. The higher total score wins in either direction, and a manager with no player id
 * or an id like anonymous-7 sends nothing.
 */
package app.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.PickupType;
import app.game.PlatformServices;
import app.screens.Headless;
import ru.ixlalor.jadv.RemoteConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Base64Coder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.GameServer;

/**
 * Progress sync through ProgressManager and libGDX's Gdx.net against the server stand-in, started here on a free port.
 */
public class ProgressSyncTest {

    @ClassRule
    public static final TemporaryFolder data = new TemporaryFolder();

    static HttpServer server;
    static String store;
    static PlatformServices platform;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // to build the store URL.
        server = GameServer.start(0, data.newFolder("server"));
        store = "http://localhost:" + server.getAddress().getPort() + "/";
        Headless.start("w1/");
        // The launcher hands the fetched remote-config values to RemoteConfig.putValue; getString reads key 116.
        RemoteConfig remoteConfig = new RemoteConfig();
        // putValue is called by reflection to load the store URL, as a JSON object, under the
        // config key given by Formatter.get(116).
        Method putValue = RemoteConfig.class.getDeclaredMethod("putValue", String.class, String.class);
        putValue.setAccessible(true);
        putValue.invoke(remoteConfig, core.text.strings.Formatter.get(116), "{\"store\":\"" + store + "\"}");
        // Every PlatformServices method but getStore returns null.
        platform = (PlatformServices) Proxy.newProxyInstance(PlatformServices.class.getClassLoader(),
                new Class[]{PlatformServices.class}, (proxy, method, args) -> method.getName().equals("getStore") ? remoteConfig : null);
    }

    @AfterClass
    public static void stop() {
        Headless.stop();
        server.stop(0);
    }

    @Before
    public void clearProgress() {
        Headless.clearPrefs();
    }

    /**
     * The score both names the single level and sets it, so save(50) holds E1L50 with s 50 and a
     * total of 50, plus 4 boots.
     */
    static SaveData save(int score) {
        return new SaveData("{\"version\":\"1.0\",\"levelInfo\":{\"E1L" + score + "\":{\"c\":1,\"d\":2,\"s\":" + score
                + ",\"t\":9,\"b\":0,\"z\":3}},\"a\":{\"boot\":4}}");
    }

    static ProgressManager signedIn(String playerId, int score) {
        ProgressManager progress = new ProgressManager(platform);
        progress.setPlayerId(playerId);
        progress.setSaveGame(save(score));
        return progress;
    }

    /**
     * With the info header the server answers the stored total score as text; without it, it
     * answers the stored save itself.
     */
    static String serverProgress(String playerId, boolean info) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(store + "progress").openConnection();
        connection.setRequestProperty("userId", playerId);
        if (info) {
            connection.setRequestProperty("info", "true");
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, and returns quietly on timeout, leaving
     * the assertion that follows to fail.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void higherLocalTotalIsPostedAndStored() throws Exception {
        ProgressManager progress = signedIn("player-up", 30);
        progress.startSync();
        // Sync does not finish inside startSync, so the test waits until the server reports the
        // posted total.
        await(() -> {
            try {
                return serverProgress("player-up", true).equals("30");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("30", serverProgress("player-up", true));
        // The stored save is base64 of gzip of the posted save's JSON.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64Coder.decode(serverProgress("player-up", false))));
        SaveData stored = new SaveData(new String(gzip.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(30, stored.totalScore());
        assertEquals(4, (int) stored.getArtifactCount(PickupType.BOOT));
    }

    @Test
    public void higherServerTotalReplacesLocalSave() throws Exception {
        ProgressManager progress = signedIn("player-down", 50);
        progress.startSync();
        await(() -> {
            try {
                return serverProgress("player-down", true).equals("50");
            } catch (Exception e) {
                return false;
            }
        });
        // The same player on a device with less progress.
        clearProgress();
        ProgressManager other = signedIn("player-down", 20);
        other.startSync();
        // The local total changes only once the download has been applied.
        await(() -> other.getSaveGame().totalScore() == 50);
        assertEquals(50, other.getSaveGame().totalScore());
        assertEquals(50, (int) other.getSaveGame().getLevel("E1L50").getScore());
        // The downloaded save is the stored one: a new manager reads it back from preferences.
        assertEquals(50, new ProgressManager(platform).getSaveGame().totalScore());
        // The server keeps 50; the lower local total is not posted over it.
        assertEquals("50", serverProgress("player-down", true));
    }

    @Test
    public void anonymousPlayerSendsNothing() throws Exception {
        Net net = Gdx.net;
        AtomicInteger sent = new AtomicInteger();
        // Gdx.net is wrapped in a proxy that counts sendHttpRequest calls and forwards every call
        // to the real Net; the finally block puts the real one back so later tests see it.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendHttpRequest")) {
                sent.incrementAndGet();
            }
            return method.invoke(net, args);
        });
        try {
            ProgressManager progress = new ProgressManager(platform);
            progress.setSaveGame(save(40));
            progress.startSync();
            signedIn("anonymous-7", 40).startSync();
            // Both syncs, one with no player id and one with an anonymous id, must leave the count
            // at 0.
            assertEquals(0, sent.get());
            // Signing in later in the same run, as the launcher does, lets the next sync run.
            progress.setPlayerId("player-7");
            progress.startSync();
            // At least one request must go out once a real id is set on the same manager.
            assertTrue(sent.get() > 0);
        } finally {
            Gdx.net = net;
        }
    }
}
