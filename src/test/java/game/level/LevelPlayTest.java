/*
 * Plays real maps headlessly. load builds an Ashley engine with the loader, solver, depth-sort and
 * stardust systems, loads a map and takes its TileMap. It then adds the systems a level screen
 * runs, whose callbacks count deaths, deadlocks and finishes. A test taps with LevelSystem.tryMove
 * and steps time with run. It then checks Jack's column, what the shared PlayerAnimation holds,
 * the save's coin count and which cells are left on the level.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.PlayerState;
import app.component.RegionHolder;
import app.component.TileMap;
import app.component.ValueComponent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.game.PickupType;
import app.progress.GameContext;
import app.screens.Headless;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * A level loaded from w1/play.tmx (one corridor: pikes, coin, Jack, key, door, exit), or w1/push.tmx
 * (Jack, a push block, exit), and played with the systems a level screen adds, taps going to
 * LevelSystem.tryMove.
 */
public class LevelPlayTest {

    private GameContext context;
    // as the level screen's callbacks do, death sets Jack DEAD
    private Engine engine;
    private LevelSystem levelSystem;
    private TileMap level;
    private final PlayerAnimation jack = new PlayerAnimation();
    private int deaths, deadlocks, finishes;

    @ClassRule
    public static final TestRule gdx = Headless.app("w1/");

    @Before
    public void loadLevel() {
        load("play.tmx");
    }

    /**
     * Tests call this again to switch maps, which replaces the context, engine and level
     * wholesale. The counters are not touched here; they start at zero because JUnit makes a new
     * instance for each test.
     */
    private void load(String map) {
        context = Headless.context();
        engine = new Engine();
        LevelLoaderSystem loader = new LevelLoaderSystem(jack, context);
        engine.addSystem(loader);
        engine.addSystem(new SolvabilitySystem());
        engine.addSystem(new DepthSortSystem());
        engine.addSystem(new StardustSystem());
        loader.loadMap(context.progress, map, new OrthographicCamera());
        level = loader.level;
        levelSystem = new LevelSystem(Headless.screen(context));
        PlayerInteractionSystem interactions = new PlayerInteractionSystem(context,
                () -> { deaths++; jack.setState(PlayerState.DEAD); }, () -> deadlocks++, () -> finishes++, null);
        for (com.badlogic.ashley.core.EntitySystem system : new com.badlogic.ashley.core.EntitySystem[]{
                new EnemyMovementSystem(), new PikesSystem(), levelSystem, interactions,
                new ArrowShooterSystem(), new ProjectileSystem(), new AnimationSystem(), new TileClearSystem()})
            engine.addSystem(system);
        // A first 0.01 s update runs every system once on the loaded level before any tap is made.
        engine.update(0.01f);
    }

    private void run(float seconds) {
        // Fixed 0.05 s steps, so run(1) gives about twenty updates and run(1.5f) about thirty.
        for (float t = 0; t < seconds; t += 0.05f) engine.update(0.05f);
    }

    private int jackColumn() {
        // The first player entity's x divided by the tile width and truncated: x = 80 with 32 px
        // tiles gives 2.5, so column 2.
        return (int) (ComponentMappers.vector.get(engine.getEntitiesFor(app.expression.EntityFamilies.PLAYER_ANIMATIONS).get(0)).getX() / level.tileWidth);
    }

    @Test
    public void coinKeyDoorExit() {
        assertEquals("w1 corridor", context.progress.getLevelName());
        assertEquals(ItemType.COIN, level.getType(2, 1));
        // The save may already hold coins, so the count before the move is kept and the pickup is
        // checked as a difference of one.
        int coins = (int) context.progress.getSave().getArtifactCount(PickupType.COIN);

        assertTrue(levelSystem.tryMove(2, 1));
        run(1);
        assertEquals(2, jackColumn());
        assertEquals(1, jack.getVisits(ItemType.COIN));
        assertEquals(coins + 1, (int) context.progress.getSave().getArtifactCount(PickupType.COIN));
        assertNull(level.getType(2, 1));

        // the door is locked: a walk to it or past it is refused, with the key it needs named
        assertFalse(levelSystem.tryMove(7, 1));
        assertFalse(levelSystem.tryMove(6, 1));
        assertEquals("text.needssilverkey", levelSystem.message);

        // Picking up the key at column 5 raises getSteps(1) to 1. Passing the door at column 6
        // clears the door's cell and uses the key, bringing the count back to 0, and only then is
        // the exit at column 7 reachable.
        assertTrue(levelSystem.tryMove(5, 1));
        run(1.5f);
        assertEquals(1, jack.getSteps(1));
        assertTrue(levelSystem.tryMove(6, 1));
        run(1);
        assertNull(level.getType(6, 1));
        assertEquals(0, jack.getSteps(1));
        assertTrue(levelSystem.tryMove(7, 1));
        run(1);
        assertEquals(1, finishes);
        assertEquals(0, deaths + deadlocks);
    }

    @Test
    public void pikesKill() {
        // The pikes at column 1 kill Jack once through the death callback, which also sets him
        // DEAD, so the next tryMove is refused and the exit is never counted.
        assertTrue(levelSystem.tryMove(1, 1));
        run(1);
        assertEquals(1, deaths);
        assertFalse(levelSystem.tryMove(3, 1));
        assertEquals(0, finishes);
    }

    @Test
    public void blockOnTheRightIsPushedRightInOneLongFrame() {
        load("push.tmx");
        assertTrue(levelSystem.tryMove(2, 1));
        // the state names the push's direction, and Jack is drawn facing the block
        assertEquals(PlayerState.PUSH_RIGHT, jack.getState());
        // A bare entity with a vector and a region holder gives jack.update somewhere to put the
        // chosen atlas region, so its name can be read without a renderer.
        Entity drawn = new Entity().add(new VectorComponent()).add(new RegionHolder());
        jack.update(drawn, 0);
        assertEquals("jack-push-right", ((TextureAtlas.AtlasRegion) drawn.getComponent(RegionHolder.class).getRegion()).name);
        // 0.3 s moves 38.4 px: the push of one tile (32 px) ends on the tile
        engine.update(0.3f);
        Entity player = engine.getEntitiesFor(app.expression.EntityFamilies.PLAYER_ANIMATIONS).get(0);
        // 80 = 2·32 + 16 is the centre of column 2 and 112 = 3·32 + 16 the centre of column 3:
        // Jack and the block each moved exactly one tile and stopped, although the long frame
        // would have carried them 38.4 px.
        assertEquals(80f, ComponentMappers.vector.get(player).getX(), 0.01f);
        assertEquals(112f, ComponentMappers.vector.get(level.getEntity(3, 1)).getX(), 0.01f);
        assertEquals(PlayerState.STAY, jack.getState());
    }

    @Test
    public void movementSystemPassesOverAnEntityWithoutADelay() {
        // An entity with only a vector and a value component goes through the RotationSystem; the
        // test passes as long as the update returns without throwing.
        engine.addSystem(new RotationSystem());
        engine.addEntity(new Entity().add(new VectorComponent()).add(new ValueComponent()));
        engine.update(0.05f);
    }
}
