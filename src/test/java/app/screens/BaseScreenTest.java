/*
 * Checks BaseScreen.formatTime on a bare screen: milliseconds are rounded to whole seconds and
 * shown as hh:mm:ss. For example, 3,723,456 ms rounds to 3,723 s, which is 1 h 2 min 3 s, and
 * 999.6 ms already rounds up to one second.
 */
package app.screens;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class BaseScreenTest {

    @ClassRule
    public static final TestRule gdx = Headless.app("w1/");

    @Test
    public void formatTime() {
        BaseScreen screen = Headless.screen(Headless.context());
        assertEquals("00:00:00", screen.formatTime(0));
        assertEquals("00:00:00", screen.formatTime(999.4f));
        assertEquals("00:00:01", screen.formatTime(999.6f));
        assertEquals("00:00:59", screen.formatTime(59999));
        assertEquals("00:01:00", screen.formatTime(60000));
        assertEquals("01:02:03", screen.formatTime(3723456));
        // hours wrap at 60
        assertEquals("01:00:00", screen.formatTime(61 * 3600000f));
    }
}
