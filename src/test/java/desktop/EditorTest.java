/*
 * Drives the level editor with taps at projected window points and reads its state on the render
 * thread. Helpers build on GameWindowTest: openMapList and newMap lead from the lobby to a fresh
 * map, tool taps a panel icon, and tapCell and tapHud turn map cells and panel units into window
 * pixels. itemAt, solid and level read the TmxLevel that LevelEditorScreen keeps in its private
 * levelState field. One game serves every test in the class, and the working directory's listing,
 * taken before that game starts, decides which files the cleanup after each test deletes.
 */
package desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.component.TextLabel;
import app.editor.tiles.TileMarker;
import app.editor.tiles.TmxLevel;
import app.editor.tiles.ToolType;
import app.editor.tiles.LevelThemes;
import app.expression.ComponentMappers;
import app.screens.LevelEditorScreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level editor from the lobby's editor card: the list of local maps, the new-map form, the tile editor's
 * tools, saving on Back, opening and deleting a saved map, and a test run. Maps go where the desktop keeps
 * libGDX's local files (the working directory); each test removes the files it made there.
 */
public class EditorTest extends GameWindowTest {

    /**
     * Names in the working directory before the game started; cleanup deletes only entries missing
     * from this set, so files that were already there survive.
     */
    private static Set<String> before;

    @BeforeClass
    public static void start() throws Exception {
        // new File("").getAbsoluteFile() is the working directory. The listing must be taken
        // before startGame so nothing the game writes is counted as already there.
        before = new HashSet<>(Arrays.asList(new File("").getAbsoluteFile().list()));
        startGame();
    }

    /** Removes the maps and the tileset copies that the editor wrote into the working directory. */
    @After
    public void removeWrittenFiles() throws Exception {
        for (String name : new File("").getAbsoluteFile().list()) {
            // Only new entries named like a saved map (prefix "local") or a tileset copy (.tsx)
            // are deleted; other new files stay.
            if (!before.contains(name) && (name.startsWith("local") || name.endsWith(".tsx"))) {
                new File(name).delete();
            }
        }
        // A gfx folder that did not exist before was made during the test. Its files go first
        // because File.delete fails on a non-empty folder, then gfx/sprites, then gfx.
        if (!before.contains("gfx")) {
            // listFiles gives null when gfx/sprites is missing, so the loop then runs over an
            // empty array.
            for (File f : new File("gfx/sprites").listFiles() == null ? new File[0] : new File("gfx/sprites").listFiles()) {
                f.delete();
            }
            new File("gfx/sprites").delete();
            new File("gfx").delete();
        }
    }

    private static LevelEditorScreen editor() {
        return game.levelEditorScreen;
    }

    private static TmxLevel level() throws Exception {
        // levelState is private in LevelEditorScreen and is read by reflection; callers run this
        // inside onRender so it runs on the render thread.
        Field field = LevelEditorScreen.class.getDeclaredField("levelState");
        field.setAccessible(true);
        return (TmxLevel) field.get(editor());
    }

    /** The item template index in the editor's cell, -1 for none. */
    private static int itemAt(int x, int y) throws Exception {
        // levelIndex is private in TileMarker; it is read inside onRender, so the value is the one
        // the render thread holds between frames.
        Field field = TileMarker.class.getDeclaredField("levelIndex");
        field.setAccessible(true);
        return onRender(() -> field.getInt(level().tiles[x][y]));
    }

    private static boolean solid(int x, int y) throws Exception {
        // active true means the cell is a wall: the tests expect false for a cell that draw has
        // opened and true for a border cell.
        return onRender(() -> level().tiles[x][y].active);
    }

    /** Taps the middle of a map cell (column, row from the bottom) on the current screen's world camera. */
    private static void tapCell(int x, int y) throws Exception {
        int[] at = onRender(() -> {
            // Cells are 64 units square, so the middle of (x, y) is x*64+32, y*64+32; cell (2,2)
            // gives world point (160,160). project returns pixels counted upward, and touches
            // count downward, hence the height minus y: in a 480-pixel-high window, projected y
            // 100 becomes touch y 380.
            Vector3 point = screen().inputSystem.getWorldCamera().project(new Vector3(x * 64 + 32, y * 64 + 32, 0));
            return new int[] {Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    /** Taps the editor's panel at a place in its own units. */
    private static void tapHud(float x, float y) throws Exception {
        int[] at = onRender(() -> {
            // Same as tapCell but through the UI camera, so x and y stay in the panel's units
            // whatever the map camera shows.
            Vector3 point = screen().inputSystem.getUiCamera().project(new Vector3(x, y, 0));
            return new int[] {Math.round(point.x), Gdx.graphics.getHeight() - Math.round(point.y)};
        });
        tap(at[0], at[1]);
    }

    private static Entity text(String text) throws Exception {
        // Matches the exact label text. The assertion requires exactly one such label and fails
        // with the screen's name, so a duplicate text also fails the test.
        List<Entity> found = entities(e -> ComponentMappers.text.get(e) != null && text.equals(ComponentMappers.text.get(e).getText()));
        assertEquals(text + " on " + screen().getClass().getSimpleName(), 1, found.size());
        return found.get(0);
    }

    /** Goes from the lobby's editor card to the map list. */
    private static void openMapList() throws Exception {
        // Goes back to the lobby first, so the map list is always opened the same way, whatever
        // screen the last test left.
        onRender(() -> game.setScreen(game.lobbyScreen));
        waitForScreen(game.lobbyScreen);
        tapTo("level_editor", game.localMapsScreen);
    }

    /** Creates a 9x9 map through the list's "+" and the form's "create"; returns its name. */
    private static String newMap() throws Exception {
        openMapList();
        tapTo("button_plus", game.mapCreateScreen);
        // Takes the first label of the form as the map's name, which relies on the name label
        // coming first in the engine's entity order.
        String name = texts().get(0);
        tap(text("create"));
        waitForScreen(editor());
        return name;
    }

    private static void tool(String icon) throws Exception {
        // control requires exactly one clickable entity with this icon on the screen.
        tap(control(icon));
    }

    /** Opens (2,2) and (3,2), puts the player on (2,2) and the exit on (3,2), under the solid (3,3). */
    private static void drawPlayerAndExit() throws Exception {
        tool("draw");
        tapCell(2, 2);
        tapCell(3, 2);
        tool("element");
        // Sets the player (index 0) directly, then reaches the exit with the panel's right arrow,
        // so the arrow is exercised as well.
        onRender(() -> editor().selection.setSelectedItem(0));
        tapCell(2, 2);
        List<Entity> arrows = controls("right");
        // The first right arrow in entity order is the item selector's.
        tap(arrows.get(0));
        assertEquals("the next item is the exit", 1, (int) onRender(() -> editor().selection.getSelectedItem()));
        tapCell(3, 2);
        assertEquals(0, itemAt(2, 2));
        assertEquals(1, itemAt(3, 2));
    }

    private static File mapFile() throws Exception {
        // Read while the editor still holds the level, before Back leaves the screen.
        return onRender(() -> level().getFile());
    }

    @Test
    public void theNewMapFormKeepsItsBoundsAndCreatesTheMapInTheEditor() throws Exception {
        openMapList();
        // Resizes to 0x0 and back, on the list and again on the form, and then checks that taps
        // still reach their controls.
        minimizeAndRestore();
        tapTo("button_plus", game.mapCreateScreen);
        minimizeAndRestore();
        List<Entity> lefts = controls("left");
        List<Entity> rights = controls("right");
        // The width starts at 9 and has a lower bound: six taps on the first left arrow would make
        // 3, but the asserted width is 5.
        for (int i = 0; i < 6; i++) {
            tap(lefts.get(0));
        }
        // The height would reach 9 + 20 = 29; the asserted 25 shows its upper bound. One tap on
        // the third right arrow then steps the theme to 1.
        for (int i = 0; i < 20; i++) {
            tap(rights.get(1));
        }
        tap(rights.get(2));
        List<String> texts = texts();
        assertTrue("width 5, height 25, theme 1: " + texts, texts.containsAll(Arrays.asList("5", "25", "1")));
        String name = texts.get(0);
        tap(text("create"));
        waitForScreen(editor());
        assertEquals(5, (int) onRender(() -> level().getWidth()));
        assertEquals(25, (int) onRender(() -> level().getHeight()));
        assertEquals(name, onRender(() -> level().name));
        // Compared by identity: the level must hold the very theme object stored in
        // LevelThemes.themes.
        assertTrue(onRender(() -> level().levelConfig == LevelThemes.themes[1]));
    }

    @Test
    public void eachToolWorksOnTheMap() throws Exception {
        newMap();
        // draw: a wall cell opens; the border stays
        tool("draw");
        tapCell(2, 2);
        // (0,4) lies on the left border of the 9x9 map; draw leaves it a wall.
        tapCell(0, 4);
        assertFalse(solid(2, 2));
        assertTrue(solid(0, 4));
        // element: the player goes on the open cell
        tool("element");
        onRender(() -> editor().selection.setSelectedItem(0));
        tapCell(2, 2);
        assertEquals(0, itemAt(2, 2));
        // a second tap on the element tool opens the item picker (its tiles at z -10); a tile taken closes it
        tool("element");
        // Picker tiles differ from the map and from the panel controls in having a trigger and z
        // -10.
        Predicate<Entity> pickerTile = e -> ComponentMappers.trigger.get(e) != null && ComponentMappers.vector.get(e).getZ() == -10;
        // Index 1 is the second picker tile; the next assertion expects it as selected item 1.
        tap(entities(pickerTile).get(1));
        assertEquals(1, (int) onRender(() -> editor().selection.getSelectedItem()));
        assertTrue(entities(pickerTile).isEmpty());
        // erase
        tool("erase");
        tapCell(2, 2);
        assertEquals(-1, itemAt(2, 2));
        // shovel: digs passages from the cell
        tool("shovel");
        tapCell(5, 5);
        assertFalse(solid(5, 5));
        // select, and edit an enemy's algorithm and direction, a teleport's id
        tool("element");
        onRender(() -> editor().selection.setSelectedItem(25));
        tapCell(2, 2);
        onRender(() -> editor().selection.setSelectedItem(11));
        // the shovel's random passages may have opened (3,2) already: draw toggles a cell, and a tap on the
        // element tool while it is on opens the item picker
        if (solid(3, 2)) {
            tool("draw");
            tapCell(3, 2);
            tool("element");
        }
        tapCell(3, 2);
        assertEquals(25, itemAt(2, 2));
        assertEquals(11, itemAt(3, 2));
        tool("select");
        tapCell(2, 2);
        assertEquals("algorithm", onRender(() -> level().getSelectedCustom()));
        // the icon's right part: its left part lies under the (hidden) attribute arrow
        tapHud(100, 130);
        assertEquals("clockwise", onRender(() -> level().getSelectedTile().getProperty("algorithm", "")));
        tap(control("direction"));
        assertEquals("right", onRender(() -> level().getSelectedTile().getProperty("direction", "")));
        tapCell(3, 2);
        assertEquals("id", onRender(() -> level().getSelectedCustom()));
        // Lets two frames pass before the arrows are listed, so they are looked up after the
        // selection of (3,2) has been processed.
        frames(2);
        List<Entity> rights = controls("right");
        // One step up with the second right arrow and two down with the second left arrow leave
        // the id at 7, and a label shows that value.
        tap(rights.get(1));
        tap(controls("left").get(1));
        tap(controls("left").get(1));
        assertEquals("7", onRender(() -> level().getSelectedTile().getProperty("id", "")));
        assertTrue(texts().contains("7"));
        // pan: a drag on the map moves the camera (the 9 rows are taller than the view)
        tool("pan");
        float y = onRender(() -> editor().camera.position.y);
        onRender(() -> {
            // The events go straight to the input processor in one runnable: down at y 200, then a
            // drag to y 300, which is 100 pixels downward in window coordinates.
            Gdx.input.getInputProcessor().touchDown(500, 200, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchDragged(500, 300, 0);
            Gdx.input.getInputProcessor().touchUp(500, 300, 0, Input.Buttons.LEFT);
        });
        frames(2);
        // With a delta of 0.5, a move of less than half a unit counts as no move.
        assertNotEquals(y, onRender(() -> editor().camera.position.y), 0.5f);
        // Only with SCREENSHOT set: after 30 frames the external import command captures the root
        // window to that path.
        if (System.getenv("SCREENSHOT") != null) {
            tool("select");
            frames(30);
            new ProcessBuilder("import", "-window", "root", System.getenv("SCREENSHOT")).inheritIO().start().waitFor();
        }
    }

    @Test
    public void panelButtonsTakeTapsOverAMapWiderThanTheView() throws Exception {
        openMapList();
        tapTo("button_plus", game.mapCreateScreen);
        // One tap on the first right arrow makes the width 10, one more than the default of 9.
        tap(controls("right").get(0));
        tap(text("create"));
        waitForScreen(editor());
        assertEquals(10, (int) onRender(() -> level().getWidth()));
        // the camera starts at the map's right end: column 0 lies under the panel
        tool("draw");
        // Column 8 is near the right end, which is where the camera starts, so the cell is in
        // view.
        tapCell(8, 2);
        assertFalse(solid(8, 2));
        tool("element");
        onRender(() -> editor().selection.setSelectedItem(10));
        // The first right arrow steps the selection from 10 to 11; the left-then-right pair
        // afterwards must leave it at 11.
        tap(controls("right").get(0));
        assertEquals(11, (int) onRender(() -> editor().selection.getSelectedItem()));
        tap(controls("left").get(0));
        tap(controls("right").get(0));
        tapCell(8, 2);
        assertEquals(11, itemAt(8, 2));
        tool("select");
        assertTrue(onRender(() -> editor().selection.isTool(ToolType.SELECT_ITEM)));
        tapCell(8, 2);
        frames(2);
        String id = onRender(() -> level().getSelectedTile().getProperty("id", ""));
        // The second right arrow edits the selected teleport's id; the test only requires that the
        // id differs from the value read before.
        tap(controls("right").get(1));
        assertNotEquals(id, onRender(() -> level().getSelectedTile().getProperty("id", "")));
        tool("erase");
        tapCell(8, 2);
        assertEquals(-1, itemAt(8, 2));
    }

    @Test
    public void aMapWithoutAnExitIsNotSaved() throws Exception {
        newMap();
        tool("draw");
        tapCell(2, 2);
        tool("element");
        // Places the element tool's default selection; with no exit on the map, hasExitAndPlayer
        // is false.
        tapCell(2, 2);
        assertFalse(onRender(() -> level().hasExitAndPlayer()));
        // The path is taken before Back; afterwards the file must not exist, so Back writes
        // nothing for this map.
        File file = mapFile();
        tap(control("button_back"));
        waitForScreen(game.menuScreen);
        assertFalse(file.exists());
    }

    @Test
    public void backSavesTheMapWhichOpensAgainFromTheListAndIsDeleted() throws Exception {
        String name = newMap();
        drawPlayerAndExit();
        File file = mapFile();
        tap(control("button_back"));
        waitForScreen(game.menuScreen);
        // Back wrote the file because the map has both a player and an exit.
        assertTrue(file.exists());

        openMapList();
        // The list shows the map under its name, and tapping that label opens it in the editor
        // again.
        tap(text(name));
        waitForScreen(editor());
        assertEquals(name, onRender(() -> level().name));
        assertEquals(0, itemAt(2, 2));
        assertEquals(1, itemAt(3, 2));
        assertFalse(solid(2, 2));

        tap(control("button_back"));
        waitForScreen(game.menuScreen);
        openMapList();
        // control requires exactly one minus button on the list screen.
        tap(control("button_minus"));
        frames(2);
        // Two frames after the minus tap, the file is gone and the name no longer appears among
        // the list's labels.
        assertFalse(file.exists());
        assertFalse(texts().contains(name));
    }

    @Test
    public void runTestPlaysTheMapAndComesBackToTheEditorWithTheResult() throws Exception {
        newMap();
        drawPlayerAndExit();
        tap(text("run!"));
        waitForScreen(game.gameplayScreen);
        // tapCell uses the current screen's world camera, so here it taps the exit tile (3,2) on
        // the gameplay screen.
        tapCell(3, 2);
        waitForScreen(editor());
        List<String> texts = texts();
        // Back in the editor, the test run's result shows as a label starting with this text.
        assertTrue(texts.toString(), texts.contains("all bonuses must be "));
    }
}
