package desktop;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleMenuTest extends GameWindowTest {

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void debug() throws Exception {
        frames(30);
        System.out.println(dump());
    }
}
