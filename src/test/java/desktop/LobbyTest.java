/*
 * Exercises the lobby's episode carousel and the screens reached from it: episode grids, episode
 * unlocking, the shop, quests, collections, the daily chest and the bank. One game is started for
 * the whole class, and the Play button opens the carousel. The tests share its progress and run in
 * name order. So every test returns to the carousel before it ends, except the last one. The
 * test-side count and tapTo helpers wrap the base class's onRender, tap and waitForScreen so reads
 * and screen changes are awaited the same way everywhere.
 */
package desktop;

import app.expression.ComponentMappers;
import app.expression.quest.Quest;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The episode carousel and the screens it leads to; each test starts on the carousel. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest extends GameWindowTest {

    /**
     * Runs once for the class, in a fresh temporary home. The callback marks the first tutorial as
     * seen before Play is pressed, so Play leads to the carousel and the tests never meet the
     * tutorial.
     */
    @BeforeClass
    public static void start() throws Exception {
        // The first Play's tutorial is the play issue's: marked as seen.
        startGame(Files.createTempDirectory("jadv").toFile(), () -> game.progress.setFlag("tutorial01.json"));
        // The first menu button is Play. Waiting here means every test, starting with the first by
        // name, begins on the lobby screen with its input ready.
        tap(controls("menu_button").get(0));
        waitForScreen(game.lobbyScreen);
    }

    /**
     * Reads the stored count through onRender, like every other read of game progress here, so the
     * value is taken from the same thread that changes it.
     */
    private static int count(PickupType type) throws Exception {
        return onRender(() -> game.progress.getResourceCount(type));
    }

    /**
     * Taps, then blocks until the given screen is current; a test that lands on the wrong screen
     * fails in waitForScreen instead of in a later assertion.
     */
    private static void tapTo(Entity entity, Object next) throws Exception {
        tap(entity);
        waitForScreen(next);
    }

    /**
     * Both tests named a_ run before b_, and a_play runs before a_swipe because p sorts before s.
     */
    @Test
    public void a_playShowsTheEpisodeCarousel() throws Exception {
        assertEquals("the episodes of the settings whose maps exist", 3, controls("episode").size());
        assertEquals(1, controls("level_editor").size());
        assertEquals(1, controls("online_levels").size());
    }

    @Test
    public void a_swipeOnTheFirstCardMovesTheCarouselAndATapStillOpensIt() throws Exception {
        float before = onRender(() -> screen().camera.position.x);
        Entity card = controls("episode").get(0);
        // A swipe of 270 pixels to the left that starts on the card, a frame between moves.
        int[] at = at(card);
        onRender(() -> Gdx.input.getInputProcessor().touchDown(at[0], at[1], 0, Input.Buttons.LEFT));
        // Twenty-seven drags of 10 pixels each (10, 20, … 270). Each goes through its own onRender
        // call, so the carousel sees a frame between moves, as it would during a real finger drag.
        for (int x = 10; x <= 270; x += 10) {
            int dx = x;
            onRender(() -> Gdx.input.getInputProcessor().touchDragged(at[0] - dx, at[1], 0));
        }
        onRender(() -> Gdx.input.getInputProcessor().touchUp(at[0] - 270, at[1], 0, Input.Buttons.LEFT));
        // Gives the carousel time to glide and settle before its camera is read.
        frames(30);
        // A leftward swipe shows later cards, so the camera's x must grow; 100 is a loose lower
        // bound on the 270-pixel drag.
        assertTrue("the carousel moved", onRender(() -> screen().camera.position.x) > before + 100);
        assertTrue("no other screen", onRender(() -> game.getScreen() == game.lobbyScreen && inputReady()));
        // The release must not count as a tap on a locked card, which would open an unlock dialog
        // starting with "You need".
        assertFalse(texts().toString(), texts().stream().anyMatch(t -> t.startsWith("You need")));
        // The same entity is tapped after the move, so tap must find the card at its new place;
        // that proves a tap still opens it.
        tapTo(card, game.episodeMapScreen);
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void b_anEpisodeOpensItsLevelGrid() throws Exception {
        tapTo(controls("episode").get(0), game.episodeMapScreen);
        assertEquals(1, (int) onRender(() -> game.progress.getWorld()));
        int levels = onRender(() -> game.progress.getLevelCount(1));
        // Every level cell of world 1 shows either a star control or a lock picture, so their sum
        // must equal the level count.
        assertEquals("the first level open, the others locked", levels, controls("star").size() + pictures("lock", false).size());
        assertEquals(1, controls("star").size());
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void c_aLockedEpisodeRefusesWithoutEnoughCaps() throws Exception {
        // The second card is an episode that is still locked, and this point is reached with fewer
        // than 3 caps, so the refusal text appears.
        tap(controls("episode").get(1));
        frames(30);
        assertTrue(texts().toString(), texts().contains("You need 3 caps to open this\nepisode"));
        tap(button("ok"));
        frames(30);
        assertFalse(onRender(() -> game.progress.getSaveGame().isUnlocked(2)));
        assertEquals(game.lobbyScreen, game.getScreen());
        // Leaving the carousel closes the dialog.
        tap(controls("episode").get(1));
        frames(30);
        key(Input.Keys.BACK);
        waitForScreen(game.menuScreen);
        tapTo(controls("menu_button").get(0), game.lobbyScreen);
        assertFalse(texts().toString(), texts().contains("You need 3 caps to open this\nepisode"));

        // With exactly 3 caps the same tap asks for confirmation instead. Paying leaves 3 − 3 = 0
        // caps and makes world 2 current.
        onRender(() -> game.progress.setResource(PickupType.CAP, 3));
        tap(controls("episode").get(1));
        frames(30);
        assertTrue(texts().toString(), texts().contains("Open this episode for 3 caps?"));
        tapTo(button("yes"), game.episodeMapScreen);
        assertTrue(onRender(() -> game.progress.getSaveGame().isUnlocked(2)));
        assertEquals(0, count(PickupType.CAP));
        assertEquals(2, (int) onRender(() -> game.progress.getWorld()));
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void d_theShopExchangesOnePickupForAnother() throws Exception {
        // Twenty coins pay for exactly one crystal, so the coin count can be checked to reach 0.
        onRender(() -> game.progress.setResource(PickupType.COIN, 20));
        int crystals = count(PickupType.CRYSTAL);
        tapTo("shop", game.shopScreen);
        // The first row: one crystal for 20 coins or for 10 diamonds (none here).
        for (Entity price : entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.ninePatch.get(e) != null
                && ComponentMappers.vector.get(e).getY() > 100)) {
            tap(price);
        }
        assertEquals(crystals + 1, count(PickupType.CRYSTAL));
        assertEquals(0, count(PickupType.COIN));
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void e_questsShowTheirProgressAndAFinishedOneIsClaimed() throws Exception {
        // Done on the render thread. It fills only the quest with that description to its target,
        // so the list shows it as 10/10 next to an untouched 0/3.
        onRender(() -> {
            for (Quest quest : game.progress.getSaveGame().quests.quests) {
                if (quest.description.equals("Collect 10 pickups")) {
                    quest.current = quest.target;
                }
            }
        });
        int caps = count(PickupType.CAP);
        tapTo("quest", game.questScreen);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Collect 10 pickups", "Finish 3 levels", "0/3", "10/10")));
        // The finished quest's claim frame, at the top of the list.
        List<Entity> claims = entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.ninePatch.get(e) != null);
        // Sorted by y, highest first, so index 0 is the topmost claim frame, where the finished
        // quest's row sits.
        claims.sort((a, b) -> Float.compare(ComponentMappers.vector.get(b).getY(), ComponentMappers.vector.get(a).getY()));
        tap(claims.get(0));
        frames(30);
        assertTrue(onRender(() -> game.progress.getSaveGame().quests.quests.stream().anyMatch(q -> q.finished)));
        assertEquals("the quest's reward", caps + 1, count(PickupType.CAP));
        // The reward panel's take button, in front of everything.
        List<Entity> take = entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.ninePatch.get(e) != null
                && ComponentMappers.marked.get(e) == null);
        // Ascending z; the first is the one this screen puts in front, the reward panel's button.
        take.sort((a, b) -> Float.compare(ComponentMappers.vector.get(a).getZ(), ComponentMappers.vector.get(b).getZ()));
        tap(take.get(0));
        frames(30);
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void f_aCompletedCollectionRowGivesItsCap() throws Exception {
        onRender(() -> {
            // A collection row with index "0" and one of each of items "0" to "4" counts as
            // completed. It is added straight to the save, and frames(5) lets the game see it
            // before the collections screen is built.
            app.quest.ItemCollection row = new app.quest.ItemCollection();
            row.setIndex("0");
            for (int i = 0; i < 5; i++) {
                row.setCount(String.valueOf(i), 1);
            }
            game.progress.getSaveGame().collections.entries.add(row);
        });
        frames(5);
        int caps = count(PickupType.CAP);
        tapTo("collections", game.collectionsScreen);
        for (int i = 0; i < 5; i++) {
            // The pictures are named "item" + row index + "-" + item index, e.g. item0-3 for the
            // fourth item of row 0.
            assertEquals("the row's items", 1, pictures("item0-" + i, false).size());
        }
        List<Entity> rows = entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.ninePatch.get(e) != null);
        assertEquals(1, rows.size());
        // The only clickable row is tapped twice; the cap count rising by just one shows the
        // reward is handed out once.
        tap(rows.get(0));
        tap(rows.get(0));
        assertEquals("one cap for the completed row, once", caps + 1, count(PickupType.CAP));
        tapTo("button_back", game.lobbyScreen);
    }

    @Test
    public void g_theDailyChestIsClaimedOnceThenShowsTheTimeToTheNext() throws Exception {
        assertTrue(onRender(() -> game.progress.canClaimGift()));
        tap(control("chest"));
        frames(30);
        assertFalse(onRender(() -> game.progress.canClaimGift()));
        // The next chest is about six hours away, and a few seconds pass between the claim and
        // this read, so any 05:59:5x countdown is accepted.
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.matches("05:59:5\\d")));
        // Tapping the Gifts button before tapping the chest again checks that the claim was not
        // simply blocked by the panel still being open.
        tap(button("Gifts"));
        frames(30);
        int coins = count(PickupType.COIN);
        tap(control("chest"));
        frames(30);
        // The coin count is read after the panel closes, so any coin given by a second claim would
        // show here.
        assertEquals("no second chest", coins, count(PickupType.COIN));
        assertEquals(game.lobbyScreen, game.getScreen());
    }

    /**
     * Last in name order, so it is allowed to end on the bank screen.
     */
    @Test
    public void h_theBankListsWhatThePlatformSells() throws Exception {
        Entity bankButton = control("bank");
        // The bank button carries the marked component, which this test treats as hidden. Nothing
        // is sold on this platform.
        assertTrue("the bank button hides: nothing is sold", onRender(() -> ComponentMappers.marked.get(bankButton) != null));
        // With no caps, the third card is sure to raise the refusal dialog that offers a way to
        // the bank.
        onRender(() -> game.progress.setResource(PickupType.CAP, 0));
        tap(controls("episode").get(2));
        frames(30);
        // The unlock dialog's way to the bank: the frame under its bank picture.
        Entity bank = pictures("bank", false).stream().filter(e -> ComponentMappers.trigger.get(e) == null).findFirst().get();
        float x = onRender(() -> ComponentMappers.vector.get(bank).getX());
        tapTo(entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.ninePatch.get(e) != null
                && ComponentMappers.vector.get(e).getX() == x).get(0), game.bankScreen);
        // No label on the bank screen contains a bracket, and no clickable label exists, meaning
        // no product rows are listed.
        assertTrue(texts().toString(), texts().stream().noneMatch(t -> t.contains("[")));
        assertEquals(0, entities(e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.text.get(e) != null).size());
    }
}
