/*
 * Loads every shipped map through LevelLoaderSystem, with a fresh engine for each map, and checks
 * the campaign as a whole. Each map must have a player, a blocking cell at (0, 0) and an exit.
 * Together the maps must use every item type, every enemy movement algorithm, left and right arrow
 * shooters, keys 1 and 2, and pikes. Two more tests load the map named by the first tutorial
 * script and check that each editor theme's tile choices are walls or open cells as needed, in the
 * shipped tilesets.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.component.ArrowDirection;
import app.component.Item;
import app.component.ItemType;
import app.component.MapObjectComponent;
import app.component.ArrowShooterComponent;
import app.component.PlayerAnimation;
import app.component.StateTimer;
import app.component.TileFlag;
import app.component.TileMap;
import app.core.game.component.MovementAlgorithm;
import app.editor.tiles.LevelThemes;
import app.editor.tiles.TileTemplate;
import app.editor.tiles.Tileset;
import app.editor.tiles.TilesetLoader;
import app.progress.GameContext;
import app.screens.Headless;
import app.world.level.LevelConfig;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.JsonReader;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The shipped campaign maps and the tutorial map load through LevelLoaderSystem (headless, no
 * drawing), and the editor's themes find their tiles in the shipped tilesets.
 */
public class ShippedMapsTest {

    // only shipped files: no test folder looked up first
    @ClassRule
    public static final TestRule gdx = Headless.app("");
    /**
     * One context serves every load in a test; only the engine, the inventory and the loader are
     * rebuilt for each map.
     */
    private final GameContext game = Headless.context();
    private Engine engine;
    private PlayerAnimation inventory;
    private LevelLoaderSystem loader;

    /**
     * Runs before each test and again for every map in the campaign loop, so no entity or loader
     * state carries from one map into the next.
     */
    @Before
    public void newEngine() {
        engine = new Engine();
        inventory = new PlayerAnimation();
        loader = new LevelLoaderSystem(inventory, game);
        engine.addSystem(loader);
        engine.addSystem(new SolvabilitySystem());
        engine.addSystem(new StardustSystem());
    }

    private TileMap load(String path) {
        loader.loadMap(game.progress, path, new OrthographicCamera());
        return loader.level;
    }

    @Test
    public void everyCampaignMapLoadsAndTogetherTheyUseEveryItemAndHazard() {
        Set<ItemType> items = EnumSet.noneOf(ItemType.class);
        Set<MovementAlgorithm> enemies = EnumSet.noneOf(MovementAlgorithm.class);
        Set<ArrowDirection> arrows = EnumSet.noneOf(ArrowDirection.class);
        Set<Integer> keys = new HashSet<>();
        int maps = 0, pikes = 0;
        // Maps are named mapWWLL.tmx with a two-digit world and level; world 1, level 3 is
        // map0103.tmx. The outer loop stops at the first world without a level 01 and the inner
        // one at the first missing level, so any map after a gap in the numbering is not loaded.
        for (int world = 1; Gdx.files.internal(String.format("map%02d01.tmx", world)).exists(); world++)
            for (int level = 1; Gdx.files.internal(String.format("map%02d%02d.tmx", world, level)).exists(); level++) {
                newEngine();
                String path = String.format("map%02d%02d.tmx", world, level);
                TileMap map = load(path);
                maps++;
                assertNotNull(path + " player", loader.player);
                assertTrue(path + " walls", map.flags[0][0].contains(TileFlag.BLOCK));
                boolean exit = false;
                for (int x = 0; x < map.width; x++)
                    for (int y = 0; y < map.height; y++) {
                        exit |= map.flags[x][y].contains(TileFlag.EXIT);
                        Item item = map.getCellItem(x, y);
                        if (item == null) continue;
                        items.add(item.getType());
                        // Keys are told apart by their amount, and the amounts are gathered to
                        // check that exactly ids 1 and 2 are used across the campaign.
                        if (item.getType() == ItemType.KEY) keys.add(item.getAmount());
                        // A teleport cell must report two teleports for its position, so each
                        // teleport belongs to a pair.
                        if (item.getType() == ItemType.TELEPORT)
                            assertEquals(path + " teleport pair", 2, map.getTeleports(x, y).size());
                    }
                assertTrue(path + " exit", exit);
                for (Entity e : engine.getEntities()) {
                    if (e.getComponent(MapObjectComponent.class) != null) enemies.add(e.getComponent(MapObjectComponent.class).getType());
                    if (e.getComponent(ArrowShooterComponent.class) != null) arrows.add(e.getComponent(ArrowShooterComponent.class).getDirection());
                    // Every entity carrying a StateTimer is counted as pikes.
                    if (e.getComponent(StateTimer.class) != null) pikes++;
                }
            }
        // At least six maps must be found, so the loop cannot pass by stopping early at a missing
        // first file.
        assertTrue("maps " + maps, maps >= 6);
        // No map holds a chest: the loader places one when the session timer cannot be read, as here.
        assertEquals(EnumSet.allOf(ItemType.class), items);
        assertEquals(EnumSet.allOf(MovementAlgorithm.class), enemies);
        assertEquals(EnumSet.of(ArrowDirection.LEFT, ArrowDirection.RIGHT), arrows);
        assertEquals(Set.of(1, 2), keys);
        assertTrue("pikes", pikes > 0);
    }

    @Test
    public void tutorialMapNamedByItsScriptLoads() {
        // The map path is read from the script's map field, so the test loads whatever map the
        // tutorial actually names.
        String script = Gdx.files.internal("tutorials/tutorial01.json").readString();
        TileMap map = load(new JsonReader().parse(script).getString("map"));
        assertNotNull(loader.player);
        assertEquals(ItemType.COIN, map.getType(4, 1));
        assertTrue(map.flags[7][1].contains(TileFlag.EXIT));
    }

    @Test
    public void editorThemesFindTheirTilesAndItemsInTheShippedTilesets() throws Exception {
        Tileset items = TilesetLoader.getInstance().load("items.tsx");
        for (LevelConfig theme : LevelThemes.themes) {
            Tileset tiles = theme.getLevelData();
            assertNotNull(theme.getTilesetName(), tiles);
            // Each picker is called fifty times with both flag values, and every id it returns
            // must name a template whose wall property is block.
            for (int i = 0; i < 50; i++) {
                for (boolean b : new boolean[] {false, true})
                    for (int id : new int[] {theme.pickGroundTile(b), theme.pickCeilingTile(b), theme.pickEdgeTile(b),
                            theme.pickCornerTile(b), theme.pickDoorTile(b), theme.pickStairTile(b),
                            theme.pickDecorTile(b), theme.pickPropTile(b)})
                        assertEquals(theme.getTilesetName() + " wall " + id, "block", wall(tiles, id));
                // The start, exit, water, treasure and boss tiles must not be walls; a template
                // with no wall property counts as open here.
                for (int id : new int[] {theme.getStartTileId(), theme.getExitTileId(), theme.getWaterTileId(),
                        theme.getTreasureTileId(), theme.getBossTileId()})
                    assertFalse(theme.getTilesetName() + " open " + id, "block".equals(wall(tiles, id)));
            }
            // The editor's palette offers the item templates that the theme accepts.
            Set<Object> offered = new HashSet<>();
            // Each template index of items.tsx is passed to isSolid, and the class property of
            // every accepted template is collected. The theme must accept at least the sixteen
            // listed classes.
            for (int i = 0; i < items.templates.size(); i++)
                if (theme.isSolid(i)) offered.add(((TileTemplate) items.templates.get(i)).properties.get("class"));
            assertTrue(theme.getTilesetName() + " " + offered, offered.containsAll(Set.of("jack", "exit", "coin",
                    "diamond", "key", "door", "teleport", "switch", "switchdoor", "pushblock", "stoneblock",
                    "pickaxe", "spider", "bat", "pikes", "arrowspawner")));
        }
    }

    /**
     * Returns the template's wall property, or null when the property is absent; callers compare
     * the result with the string block.
     */
    private static Object wall(Tileset tiles, int id) {
        return ((TileTemplate) tiles.templates.get(id)).properties.get("wall");
    }
}
