/*
 * Tests SolvabilitySystem's path search and deadlock check on a hand-built 7x4 TileMap, where the
 * border and column 3 block and two 2x2 rooms stay open. put places an item entity both in the
 * level's cell and in the engine. opening puts an item at (3, 1) so that a door or switch door
 * joins the rooms. The shared PlayerAnimation's step counts are read as keys, so the answers
 * change with what Jack holds.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.TileFlag;
import app.component.TileMap;
import app.expression.EntityBuilder;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Two rooms of 2x2 open cells, (1..2, 1..2) and (4..5, 1..2), split by column 3; items are built
 * as ObjectSpawner builds them.
 */
public class SolvabilitySystemTest {

    private final Engine engine = new Engine();
    private final SolvabilitySystem solver = new SolvabilitySystem();
    private final TileMap level = new TileMap();
    private final PlayerAnimation jack = new PlayerAnimation();

    @Before
    public void rooms() {
        level.resize(7, 4);
        level.tileWidth = level.tileHeight = 32;
        level.clear();
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 4; y++)
                level.flags[x][y].add(x == 0 || x == 3 || x == 6 || y == 0 || y == 3 ? TileFlag.BLOCK : TileFlag.EMPTY);
        engine.addEntity(new Entity().add(level));
        engine.addEntity(new Entity().add(jack));
        engine.addSystem(solver);
    }

    private void put(int x, int y, ItemType type, Integer id) {
        // The entity is centred in its cell: (2, 2) becomes (80, 80), at z −10.
        Entity e = EntityBuilder.create().setVector3(x * 32 + 16, y * 32 + 16, -10).setItem(type, id)
                .setOpen(false).build();
        level.setEntity(x, y, e);
        engine.addEntity(e);
        // An exit item alone is not enough; the cell also gets the EXIT flag.
        if (type == ItemType.EXIT) level.flags[x][y].add(TileFlag.EXIT);
    }

    private void opening(ItemType type, Integer id) {
        // Clears every flag at (3, 1), the one cell of the splitting column these tests open,
        // before the item is placed there.
        level.flags[3][1].clear();
        put(3, 1, type, id);
    }

    private List<String> path(int fromX, int fromY, int toX, int toY) {
        List<String> steps = new ArrayList<>();
        for (Object o : solver.buildPath(fromX, fromY, toX, toY)) {
            PathStep step = (PathStep) o;
            // Pixel positions are turned back into cells, so 80 becomes 2, and T marks a step
            // reached by a teleport jump.
            steps.add(step.x / 32 + "," + step.y / 32 + (step.teleports ? "T" : ""));
        }
        return steps;
    }

    @Test
    public void pathSearch() {
        assertTrue(solver.isReachable(1, 1, 2, 2));
        assertEquals(List.of("1,1", "1,2", "2,2"), path(1, 1, 2, 2));
        assertFalse(solver.isReachable(1, 1, 4, 1));
        // teleports of one id join the rooms; the step reached by the jump is marked
        put(2, 2, ItemType.TELEPORT, 7);
        put(5, 2, ItemType.TELEPORT, 8);
        assertFalse(solver.isReachable(1, 1, 5, 1));
        // Only now does id 7 have two ends; the lone id 8 teleport linked nothing.
        put(4, 1, ItemType.TELEPORT, 7);
        assertTrue(solver.isReachable(1, 1, 5, 1));
        assertEquals(List.of("1,1", "1,2", "2,2", "4,1T", "5,1"), path(1, 1, 5, 1));
    }

    @Test
    public void deadlockWhenNothingUsefulIsReachable() {
        put(5, 1, ItemType.EXIT, null);
        // With only an exit in the far room and nothing usable in reach, Jack at (1, 1) is
        // deadlocked.
        assertTrue(solver.isDeadlocked(1, 1));
        put(2, 2, ItemType.TELEPORT, 7);
        put(4, 2, ItemType.TELEPORT, 7);
        assertFalse(solver.isDeadlocked(1, 1));
    }

    @Test
    public void switchDoorOpensForAReachableSwitch() {
        put(5, 1, ItemType.EXIT, null);
        opening(ItemType.SWITCHDOOR, 3);
        assertTrue(solver.isDeadlocked(1, 1));
        put(1, 2, ItemType.SWITCH, 4);
        // A switch with id 4 does not open switch door 3; only the switch with the matching id 3
        // does.
        assertTrue(solver.isDeadlocked(1, 1));
        put(2, 2, ItemType.SWITCH, 3);
        assertFalse(solver.isDeadlocked(1, 1));
    }

    @Test
    public void lockedDoorCountsWithItsKey() {
        opening(ItemType.DOOR, 1);
        assertTrue(solver.isDeadlocked(1, 1));
        // Holding key 1 makes the door passable; the key is then dropped and one is placed in
        // reach instead, which also clears the deadlock.
        jack.incrementSteps(1);
        assertFalse(solver.isDeadlocked(1, 1));
        assertTrue(solver.isReachable(1, 1, 3, 1));
        jack.decrementSteps(1);
        put(2, 2, ItemType.KEY, 1);
        assertFalse(solver.isDeadlocked(1, 1));
    }

    @Test
    public void blockPushableFromColumnZero() {
        level.flags[0][1].clear();
        level.flags[0][1].add(TileFlag.EMPTY);
        put(1, 1, ItemType.PUSHBLOCK, null);
        // Jack at (0, 1), beside the block at (1, 1), can push it one cell right into (2, 1), so
        // he is not deadlocked.
        assertFalse(solver.isDeadlocked(0, 1));
    }
}
