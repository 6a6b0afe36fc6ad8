/*
 * Resolves the player's contact with hazards and pickups each frame, using the first player entity
 * and the first tile map. Unless the player is dead, it first tests enemies, active pikes and
 * arrows, calling onPlayerKilled and ending the frame on the first hit. It then walks the tracked
 * item set and applies the effect of each item within reach: save credit, sound, vibration, a bus
 * event, tile clearing and step or visit changes. Keys and doors consult SolvabilitySystem and
 * clearTile uses StardustSystem, so both must be in the engine.
 */
package game.level;

import app.game.PickupType;
import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.DimensionComponent;
import app.component.Item;
import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.PlayerState;
import app.component.StateTimer;
import app.component.TileMap;
import app.component.Phase;
import app.component.VectorComponent;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.progress.GameContext;
import app.progress.SaveData;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerInteractionSystem extends EntitySystem {

    /**
     * Items to test in update. Its iterator walks a snapshot, so entities removed from the engine
     * mid-loop by clearTile or by the exit case do not disturb the loop.
     */
    private final Set entities;
    /**
     * Keyed by family so that removedFromEngine can find and unregister the listener that
     * addedToEngine registered.
     */
    private final Map listeners;
    private final GameContext game;

    /**
     * Run when the exit is reached. It is called without a null check, as are onPlayerKilled and
     * onDeadlock, so these three must be non-null; only onChestOpened may be null.
     */
    private final Runnable onExitReached;
    private final Runnable onChestOpened;

    private final Runnable onDeadlock;
    private final Runnable onPlayerKilled;

    /**
     * Arguments arrive in the order killed, deadlock, exit, chest, which differs from the field
     * layout.
     */
    public PlayerInteractionSystem(GameContext game,
                                   Runnable onPlayerKilled,
                                   Runnable onDeadlock,
                                   Runnable onExitReached,
                                   Runnable onChestOpened) {
        this.entities = new CopyOnWriteArraySet();
        this.listeners = new HashMap();
        this.game = game;
        this.onPlayerKilled = onPlayerKilled;
        this.onExitReached = onExitReached;
        this.onChestOpened = onChestOpened;
        this.onDeadlock = onDeadlock;
    }

    /**
     * Seeds the set with the ITEMS present now, then registers the listener with no family, which
     * in Ashley means it hears about every entity; this is why update skips entities that lack an
     * Item.
     */
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        Set es = this.entities;
        EntitySetListener listener = new EntitySetListener(es);
        for (Object entity : engine.getEntitiesFor(EntityFamilies.ITEMS)) {
            es.add((Entity) entity);
        }
        engine.addEntityListener(listener);
        this.listeners.put(EntityFamilies.ITEMS, listener);
    }

    /**
     * Unregisters only if a listener was stored, then forgets it and empties the set, so a later
     * addedToEngine starts fresh.
     */
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        Set es = this.entities;
        if (listeners.get(EntityFamilies.ITEMS) != null) {
            engine.removeEntityListener((EntityListener) listeners.get(EntityFamilies.ITEMS));
        }
        listeners.remove(EntityFamilies.ITEMS);
        es.clear();
    }

    public void update(float deltaTime) {
        super.update(deltaTime);

        // Needs at least one player entity and one tile map; only the first of each is used.
        ImmutableArray scenes = this.getEngine().getEntitiesFor(EntityFamilies.PLAYER_ANIMATIONS);
        Entity scene = (Entity) scenes.get(0);

        PlayerAnimation playerAnimation = ComponentMappers.playerAnimationMapper.get(scene);

        ImmutableArray targets = this.getEngine().getEntitiesFor(EntityFamilies.TILE_MAPS);
        Entity target = (Entity) targets.get(0);
        TileMap tileMap = ComponentMappers.tileMapMapper.get(target);

        // A dead player triggers nothing this frame: no hazard callback and no pickup.
        if (playerAnimation.getState() == PlayerState.DEAD) {
            return;
        }

        // Fetched once; only the coin and diamond cases credit it.
        SaveData save = game.progress.getSave();

        VectorComponent vector = ComponentMappers.vectorMapper.get(scene);

        // Contact with enemies, active pikes or arrows is only checked while Jack does not blink
        if (!(PlayerAnimation.bottleTime > 0)) {
            for (Object value : this.getEngine().getEntitiesFor(EntityFamilies.MAP_OBJECTS)) {
                Entity enemy = (Entity) value;
                // An enemy counts as reached within a third of a tile on each axis; the first hit
                // runs onPlayerKilled and ends the frame, so no items are collected.
                if (this.isNear(enemy, vector, (float) tileMap.tileWidth / 3, (float) tileMap.tileHeight / 3)) {
                    this.onPlayerKilled.run();
                    return;
                }
            }

            for (Object value : this.getEngine().getEntitiesFor(EntityFamilies.STATE_TIMERS)) {
                Entity pikes = (Entity) value;
                StateTimer stateTimer = ComponentMappers.stateTimerMapper.get(pikes);
                // Inactive pikes are ignored; active ones hit within half a tile across and a
                // tenth of a tile vertically.
                if (stateTimer.getPhase() == Phase.INACTIVE) {
                    continue;
                }
                if (isNear(pikes, vector, (float) tileMap.tileWidth / 2, (float) tileMap.tileHeight / 10)) {
                    this.onPlayerKilled.run();
                    return;
                }
            }

            for (Object value : this.getEngine().getEntitiesFor(EntityFamilies.ARROWS)) {
                Entity arrow = (Entity) value;
                DimensionComponent dimension = ComponentMappers.dimensionMapper.get(arrow);
                float wallSize = (float) tileMap.tileWidth / 3;
                // Half the arrow size plus a margin; e.g. a 32-wide arrow with tileWidth 48 gives 16
                // + 16 = 32 across, and the vertical margin is tileWidth / 2.1, about 22.9.
                float collisionWidth = (dimension.getWidth() / 2) + wallSize;
                float collisionHeight = (dimension.getHeight() / 2) + (float) tileMap.tileWidth / 2.1f;
                if (isNear(arrow, vector, collisionWidth, collisionHeight)) {
                    this.onPlayerKilled.run();
                    return;
                }
            }
        }

        // Unlike the hazard checks, this loop does not stop at the first hit. Every item within
        // reach is handled in the same frame, including items reached after the exit or a deadlock
        // callback.
        for (Object value : this.entities) {
            Entity entity = (Entity) value;
            if (ComponentMappers.itemMapper.get(entity) == null) {
                continue;
            }

            ItemType type = ComponentMappers.itemMapper.get(entity).getType();

            // Each case skips the item unless the player is within reach; the reach is a third of
            // a tile on both axes, except for doors.
            switch (type) {
                case DIAMOND:
                case COIN:
                    // E.g. 48-pixel tiles give 16: the item must be less than 16 away on x and on
                    // y.
                    float collisionWidth = (float) tileMap.tileWidth / 3;
                    float collisionHeight = collisionWidth;
                    if (!isNear(entity, vector, collisionWidth, collisionHeight)) {
                        continue;
                    }
                    if (type == ItemType.COIN) {
                        // With cheats on, the pickup still plays its sound, vibrates and
                        // dispatches COLLECT, but the save is not credited.
                        if (!game.progress.isCheatEnabled()) {
                            save.addArtifact(PickupType.COIN, 1);
                        }
                        game.playSound("coin");
                        game.vibrate(15, 7, 15, 7, 15);
                        // Bus listeners read the collected pickup type from the "artifact" entry.
                        EventParams params = EventParams.create(EventType.COLLECT);
                        params.putPickupType("artifact", PickupType.COIN);
                        game.eventBus.dispatch(params);
                    } else {
                        if (!game.progress.isCheatEnabled()) {
                            save.addArtifact(PickupType.DIAMOND, 1);
                        }
                        game.playSound("diamond");
                        game.vibrate(10, 5, 10, 5, 10, 5, 10);
                        EventParams params = EventParams.create(EventType.COLLECT);
                        params.putPickupType("artifact", PickupType.DIAMOND);
                        game.eventBus.dispatch(params);
                    }
                    // clearTile removes the entity, and then the visit is recorded by item type.
                    this.clearTile(entity, tileMap);
                    playerAnimation.recordVisit(type);
                    break;
                case KEY:
                    collisionWidth = (float) tileMap.tileWidth / 3;
                    collisionHeight = collisionWidth;

                    if (!isNear(entity, vector, collisionWidth, collisionHeight)) {
                        continue;
                    }

                    // The Item amount serves as the key id sent with COLLECT_KEY and as the number
                    // of steps added; it is read again after clearTile from the same entity.
                    Item item = ComponentMappers.itemMapper.get(entity);
                    EventParams keyParams = EventParams.create(EventType.COLLECT_KEY);
                    keyParams.putNumber("id", item.getAmount());
                    this.game.eventBus.dispatch(keyParams);
                    this.game.playSound("key");
                    this.game.vibrate(20, 5, 10, 5, 5);
                    this.clearTile(entity, tileMap);
                    item = ComponentMappers.itemMapper.get(entity);
                    playerAnimation.incrementSteps(item.getAmount());

                    VectorComponent vectorComponent = ComponentMappers.vectorMapper.get(entity);
                    // The key's cell is passed to SolvabilitySystem.isDeadlocked; onDeadlock runs
                    // only when it returns true.
                    int x = (int) (vectorComponent.getX() / tileMap.tileWidth);
                    int y = (int) (vectorComponent.getY() / tileMap.tileHeight);
                    SolvabilitySystem solvabilitySystem = this.getEngine().getSystem(SolvabilitySystem.class);
                    if (!solvabilitySystem.isDeadlocked(x, y)) {
                        // Inside this switch, continue and break both move on to the next entity;
                        // continue only skips onDeadlock.
                        continue;
                    }
                    this.onDeadlock.run();
                    break;
                case PICKAXE:
                    collisionWidth = (float) tileMap.tileWidth / 3;
                    collisionHeight = collisionWidth;

                    if (!isNear(entity, vector, collisionWidth, collisionHeight)) {
                        continue;
                    }
                    this.clearTile(entity, tileMap);
                    this.game.playSound("pickaxe");
                    this.game.vibrate(20, 5, 10, 5);
                    // The pickaxe calls finish on the PlayerAnimation after its tile is cleared;
                    // no event is dispatched for it.
                    playerAnimation.finish();
                    break;
                case DOOR:
                    // Doors reach almost a full tile: with 48-pixel tiles the player must be under
                    // 46 away on each axis.
                    if (!isNear(entity, vector, tileMap.tileWidth - 2, tileMap.tileHeight - 2)) {
                        continue;
                    }
                    EventParams lockParams = EventParams.create(EventType.OPEN_DOOR);
                    // The same Item amount is the door id and the number of steps taken off; the
                    // deadlock check below mirrors the key case.
                    lockParams.putNumber("id", ComponentMappers.itemMapper.get(entity).getAmount());
                    this.game.eventBus.dispatch(lockParams);
                    this.game.playSound("door");
                    this.game.vibrate(10, 5, 10);
                    this.clearTile(entity, tileMap);
                    playerAnimation.decrementSteps(ComponentMappers.itemMapper.get(entity).getAmount());

                    VectorComponent vectorComponent2 = ComponentMappers.vectorMapper.get(entity);
                    int x2 = (int) (vectorComponent2.getX() / tileMap.tileWidth);
                    int y2 = (int) (vectorComponent2.getY() / tileMap.tileHeight);
                    SolvabilitySystem solvabilitySystem2 = this.getEngine().getSystem(SolvabilitySystem.class);
                    if (!solvabilitySystem2.isDeadlocked(x2, y2)) {
                        continue;
                    }
                    this.onDeadlock.run();
                    break;
                case CHEST:
                    collisionWidth = (float) tileMap.tileWidth / 3;
                    collisionHeight = collisionWidth;

                    if (!isNear(entity, vector, collisionWidth, collisionHeight)) {
                        continue;
                    }
                    EventParams chestParams = EventParams.create(EventType.COLLECT);
                    // Chest events carry a "chest" string instead of an "artifact" pickup type,
                    // and they reuse the key's sound and vibration.
                    chestParams.putString("chest", "collection");
                    this.game.eventBus.dispatch(chestParams);
                    this.game.playSound("key");
                    this.game.vibrate(20, 5, 10, 5, 5);
                    this.clearTile(entity, tileMap);
                    // onChestOpened is optional; when it is null, the tile is still cleared.
                    if (this.onChestOpened == null) {
                        continue;
                    }
                    this.onChestOpened.run();
                    break;
                case EXIT:
                    collisionWidth = (float) tileMap.tileWidth / 3;
                    collisionHeight = collisionWidth;

                    if (!isNear(entity, vector, collisionWidth, collisionHeight)) {
                        continue;
                    }
                    // The exit skips clearTile: the cell is left as is and no stardust spawns; only
                    // the entity is removed.
                    this.game.playSound("door");
                    this.game.vibrate(10, 5, 10);
                    // onExitReached runs before the exit entity is removed.
                    this.onExitReached.run();
                    this.getEngine().removeEntity(entity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Empties the item's grid cell, found by the same truncating division as above, spawns
     * stardust over one tile at its position and removes it from the engine; a StardustSystem must
     * be in the engine.
     */
    private void clearTile(Entity entity, TileMap tileMap) {
        VectorComponent previousVector = ComponentMappers.vectorMapper.get(entity);
        VectorComponent vector = ComponentMappers.vectorMapper.get(entity);
        int x = (int) (vector.getX() / tileMap.tileWidth);
        int y = (int) (vector.getY() / tileMap.tileHeight);
        tileMap.entities[x][y] = null;
        StardustSystem system = this.getEngine().getSystem(StardustSystem.class);
        system.spawn(previousVector.getX(), previousVector.getY(), tileMap.tileWidth, tileMap.tileHeight);
        this.getEngine().removeEntity(entity);
    }

    /**
     * A box test, not a distance: both the x gap and the y gap must be strictly below their
     * offsets, so with offsets of 16 a gap of exactly 16 on either axis is not near.
     */
    private boolean isNear(Entity entity, VectorComponent vector, float horizontalOffset, float verticalOffset) {
        VectorComponent vectorComponent = ComponentMappers.vectorMapper.get(entity);
        return Math.abs(vectorComponent.getX() - vector.getX()) < horizontalOffset
                && Math.abs(vectorComponent.getY() - vector.getY()) < verticalOffset;
    }
}
