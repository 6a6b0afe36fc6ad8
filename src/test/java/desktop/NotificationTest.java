/*
 * A separate game whose save holds a pending notification shows that Play opens the reward screen
 * instead of the carousel, and the notification is used up in the process.
 */
package desktop;

import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class NotificationTest extends GameWindowTest {

    /** A stored notification (as a push message leaves it) shows the reward screen before the carousel. */
    @Test
    public void aStoredNotificationShowsTheRewardScreenFirst() throws Exception {
        startGame(Files.createTempDirectory("jadv").toFile(), () -> {
            game.progress.setFlag("tutorial01.json");
            game.progress.setNotification("title", "body", "url");
        });
        tap(controls("menu_button").get(0));
        waitForScreen(game.rewardScreen);
        // takeNotification comes back empty once the reward screen has taken the stored one.
        assertEquals("taken once", true, onRender(() -> game.progress.takeNotification().isEmpty()));
    }
}
