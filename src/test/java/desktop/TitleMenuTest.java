/*
 * Drives the desktop game window through the title menu: it checks that five menu buttons are
 * shown, opens Settings with the second one, taps every checkbox and reads the progress flags
 * back. It then leaves Settings, presses Back to end the game, and starts again in the same folder
 * to see the flipped values loaded from disk. Every read of game.progress goes through onRender
 * rather than being made directly from the test.
 */
package desktop;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TitleMenuTest extends GameWindowTest {

    /** The title menu shows its buttons; Settings toggles persist across a restart; Back ends the game. */
    @Test
    public void settingsPersistAndBackExits() throws Exception {
        // One folder serves both starts, so the second startGame reads the settings the first one
        // wrote.
        File folder = Files.createTempDirectory("jadv").toFile();
        startGame(folder, null);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("play", "settings", "share", "highscore", "achievements")));
        assertEquals(5, controls("menu_button").size());

        tap(controls("menu_button").get(1));
        waitForScreen(game.settingsScreen);
        boolean sound = onRender(() -> game.progress.isSoundEnabled());
        boolean music = onRender(() -> game.progress.isMusicEnabled());
        boolean vibra = onRender(() -> game.progress.isVibrationEnabled());
        assertEquals("sound, music and vibration", 3, controls("checkbox").size());
        for (Entity box : controls("checkbox")) {
            tap(box);
        }
        assertEquals(!sound, onRender(() -> game.progress.isSoundEnabled()));
        assertEquals(!music, onRender(() -> game.progress.isMusicEnabled()));
        assertEquals(!vibra, onRender(() -> game.progress.isVibrationEnabled()));
        tapTo("button_back", game.menuScreen);

        key(Input.Keys.BACK);
        assertTrue("Back on the title menu ends the game", ended());

        startGame(folder, null);
        assertEquals(!sound, onRender(() -> game.progress.isSoundEnabled()));
        assertEquals(!music, onRender(() -> game.progress.isMusicEnabled()));
        assertEquals(!vibra, onRender(() -> game.progress.isVibrationEnabled()));
    }
}
