package desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.screens.GameplayScreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A level chosen on the episode grid is played to its exit, and the result screen follows. */
public class LevelPlayTest extends GameWindowTest {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    /** Taps the middle of the level's tile (column, row from the bottom) on the screen. */
    private static void tapTile(int column, int row) throws Exception {
        int[] at = onRender(() -> {
            Vector3 point = screen().config.getWorldCamera().project(new Vector3(column * 64 + 32, row * 64 + 32, 0));
            return new int[] {Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    @Test
    public void levelFromTheGridIsWalkedToItsExitAndShowsItsResult() throws Exception {
        onRender(() -> game.setScreen(game.creditsScreen.createNext(game.lobbyScreen)));
        waitForScreen(game.creditsScreen);
        List<Entity> levels = controls("star");
        assertEquals("the first level is open", 1, levels.size());
        tap(levels.get(0));
        waitForScreen(game.shopScreen);
        GameplayScreen level = (GameplayScreen) game.shopScreen;
        assertEquals("map0101.tmx", game.progress.getMapPath());
        float startX = onRender(() -> ComponentMappers.vector.get(level.cursor).getX());
        tapTile(7, 1);
        frames(5);
        float walkedX = onRender(() -> ComponentMappers.vector.get(level.cursor).getX());
        assertTrue("Jack walks right: " + startX + " -> " + walkedX, walkedX > startX);
        waitForScreen(game.gameplayScreen);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("score")));
        if (System.getenv("SCREENSHOT") != null) {
            frames(200);
            new ProcessBuilder("import", "-window", "root", System.getenv("SCREENSHOT")).inheritIO().start().waitFor();
        }
    }
}
