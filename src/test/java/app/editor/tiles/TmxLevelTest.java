/*
 * Exercises TmxLevel through the same ToolController calls that taps use, on a small map rebuilt
 * before each test. The tests check placement rules for player, exit, coin and arrow spawner. They
 * check a save and reload through both TmxLevel and the game's LevelLoaderSystem. They cover a
 * name with XML special characters and a second save that fails. They check a tileset whose tile
 * has no properties.
 */
package app.editor.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.component.ItemType;
import app.component.TileFlag;
import app.component.TileMap;
import app.progress.GameContext;
import app.screens.Headless;
import game.level.LevelLoaderSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.io.File;
import java.util.UUID;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The editor's rules as taps reach them (ToolController.applyTool on a TmxLevel), with w1/items.tsx
 * (player 0, exit 1, coin 2, arrow spawner 34 facing left) and the Incas theme.
 */
public class TmxLevelTest {

    /**
     * Item indices in the tileset that the selected-item tool places.
     */
    private static final int PLAYER = 0, EXIT = 1, COIN = 2, ARROW_LEFT = 34;
    private GameContext context;
    private TmxLevel level;
    /**
     * The chosen tool and selected item persist between applyTool calls, so each test sets them
     * before drawing.
     */
    private final ToolController tools = new ToolController();

    @ClassRule
    public static final TestRule gdx = Headless.app("w1/");

    /** 6x5, all solid but the open block x 1..4, y 1..2. */
    @Before
    public void newMap() throws Exception {
        context = Headless.context();
        level = new TmxLevel(Headless.editor(context), Headless.local);
        level.create(6, 5, "w1 edit", UUID.randomUUID(), LevelThemes.themes[3]);
        tools.setTool(ToolType.DRAW_WALL);
        // This gives eight cells, 4 by 2, which is the open count the coin rule below depends on.
        for (int x = 1; x <= 4; x++)
            for (int y = 1; y <= 2; y++) tools.applyTool(x, y, level);
        tools.setTool(ToolType.DRAW_ITEM);
    }

    /**
     * Returns true only when this tap changed the cell to the item, so a tap on a cell that
     * already holds it counts as false.
     */
    private boolean draw(int item, int x, int y) {
        tools.setSelectedItem(item);
        int before = level.tiles[x][y].levelIndex;
        tools.applyTool(x, y, level);
        return before != item && level.tiles[x][y].levelIndex == item;
    }

    /**
     * Counts every tile whose levelIndex matches any of the given items.
     */
    private int count(int... items) {
        int n = 0;
        for (TileMarker[] column : level.tiles)
            for (TileMarker tile : column)
                for (int item : items) if (tile.levelIndex == item) n++;
        return n;
    }

    @Test
    public void placementRules() {
        // Drawing the walls in newMap has already marked the level modified.
        assertTrue(level.isModified());
        // Cell (1, 3) lies outside the open block, so no player is placed there.
        assertFalse(draw(PLAYER, 1, 3));
        assertTrue(draw(PLAYER, 1, 1));
        // A second player placement moves the player, which leaves exactly one.
        assertTrue(draw(PLAYER, 2, 1));
        assertEquals(1, count(PLAYER));
        assertFalse(level.hasExitAndPlayer());
        // an exit needs a solid cell at y + 1
        assertFalse(draw(EXIT, 3, 1));
        assertTrue(draw(EXIT, 3, 2));
        // As with the player, the exit moves from (3, 2) to (4, 2).
        assertTrue(draw(EXIT, 4, 2));
        assertEquals(1, count(EXIT));
        assertTrue(level.hasExitAndPlayer());
        // an arrow spawner sits in a solid cell and faces an open one
        assertFalse(draw(ARROW_LEFT, 1, 2));
        // Cell (1, 0) is solid, but facing left it faces (0, 0), which is also solid; (5, 1) faces
        // the open cell (4, 1).
        assertFalse(draw(ARROW_LEFT, 1, 0));
        assertTrue(draw(ARROW_LEFT, 5, 1));
        // 8 open cells allow one coin or diamond: one more moves the coin there
        assertTrue(draw(COIN, 1, 2));
        assertTrue(draw(COIN, 3, 1));
        assertEquals(1, count(COIN));
        tools.setTool(ToolType.ERASE_ITEM);
        // Erasing the exit at (4, 2) breaks the exit-and-player pair again.
        tools.applyTool(4, 2, level);
        assertFalse(level.hasExitAndPlayer());
    }

    @Test
    public void saveThenLoad() throws Exception {
        draw(PLAYER, 2, 1);
        draw(EXIT, 4, 2);
        draw(COIN, 1, 1);
        draw(ARROW_LEFT, 5, 1);
        // A tile property on the spawner, checked after the reload.
        level.tiles[5][1].setProperty("time", "2");
        assertTrue(level.save());
        File file = level.getFile();

        TmxLevel again = new TmxLevel(Headless.editor(context), Headless.local);
        assertTrue(again.load(Gdx.files.absolute(file.getPath())));
        assertEquals(level.uuid, again.uuid);
        assertEquals("w1 edit", again.name);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 5; y++) {
                assertEquals(level.tiles[x][y].active, again.tiles[x][y].active);
                assertEquals(level.tiles[x][y].levelIndex, again.tiles[x][y].levelIndex);
            }
        assertEquals("2", again.tiles[5][1].getProperty("time", null));

        // the game's level loader reads the same file through libGDX's TmxMapLoader
        Engine engine = new Engine();
        LevelLoaderSystem loader = new LevelLoaderSystem(new app.component.PlayerAnimation(), context);
        engine.addSystem(loader);
        // The game's loader reads the same saved file into a TileMap and a player entity.
        loader.loadMap(context.progress, file.getPath(), new OrthographicCamera());
        TileMap map = loader.level;
        assertEquals("w1 edit", context.progress.getLevelName());
        assertEquals(6, map.width);
        assertEquals(5, map.height);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 5; y++)
                assertEquals(level.tiles[x][y].active, map.flags[x][y].contains(TileFlag.BLOCK));
        assertEquals(ItemType.COIN, map.getType(1, 1));
        assertEquals(ItemType.EXIT, map.getType(4, 2));
        assertTrue(map.flags[4][2].contains(TileFlag.EXIT));
        // The player's cell carries no item type.
        assertNull(map.getType(2, 1));
        // The player spawns at its tile's centre: (2 + 0.5) times 32 gives 80, and (1 + 0.5) times
        // 32 gives 48.
        assertEquals(2.5f * 32, app.expression.ComponentMappers.vector.get(loader.player).getX(), 0.01f);
        assertEquals(1.5f * 32, app.expression.ComponentMappers.vector.get(loader.player).getY(), 0.01f);
    }

    /** A name with XML's quote and ampersand, item tiles taller than wide, and a later save whose asset copy fails. */
    @Test
    public void saveThenLoadOddInput() throws Exception {
        level.name = "Tom & \"Jerry\"";
        // Item tiles 48 high with the usual 32 width.
        level.tileset.tileHeight = 48;
        draw(PLAYER, 2, 2);
        assertTrue(level.save());
        // a file where the gfx folder goes: the copy fails and the saved file stays whole
        File gfx = new File(Headless.local, "gfx");
        new FileHandle(gfx).deleteDirectory();
        // A plain file takes the gfx path, so the next save cannot copy assets there.
        assertTrue(gfx.createNewFile());
        draw(COIN, 1, 1);
        assertFalse(level.save());
        gfx.delete();

        TmxLevel again = new TmxLevel(Headless.editor(context), Headless.local);
        // The reader needs the same tile height to read the items back.
        again.tileset.tileHeight = 48;
        assertTrue(again.load(Gdx.files.absolute(level.getFile().getPath())));
        assertEquals("Tom & \"Jerry\"", again.name);
        assertEquals(PLAYER, again.tiles[2][2].levelIndex);
        // The coin drawn before the failed save is absent, which shows that the first save's file
        // was left as written; -1 marks an empty cell.
        assertEquals(-1, again.tiles[1][1].levelIndex);
    }

    @Test
    public void tileWithoutPropertiesLoads() throws Exception {
        // The image is copied beside the tsx so that its relative source resolves.
        Gdx.files.internal("gfx/walls.png").copyTo(Gdx.files.absolute(new File(Headless.local, "bare/walls.png").getPath()));
        FileHandle tsx = Gdx.files.absolute(new File(Headless.local, "bare/walls.tsx").getPath());
        tsx.writeString("<tileset tilewidth=\"32\" tileheight=\"32\"><image source=\"walls.png\"/><tile id=\"1\"/></tileset>", false);
        // Tile 1 is declared with no properties element, and it loads with an empty property map.
        assertTrue(((TileTemplate) TilesetLoader.getInstance().load(tsx.path()).templates.get(1)).properties.isEmpty());
    }
}
