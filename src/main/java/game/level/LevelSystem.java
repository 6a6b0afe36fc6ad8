/*
 * Moves the player each frame along a queue of PathStep points toward a chosen tile, drags a
 * pushed block along during push states, and toggles a switch when the player comes to rest on
 * one. tryMove takes a selected tile and asks SolvabilitySystem whether it is reachable and for a
 * path; otherwise it reacts to the blocking tile type with a message key, sound and vibration,
 * then moves a target marker there. update and tryMove share the path, the current tile and the
 * switch flag. addedToEngine must run first, because it looks up the player and tile map entities
 * that update and tryMove read.
 */
package game.level;

import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.PlayerState;
import app.component.SwitchState;
import app.component.TileFlag;
import app.component.TileMap;
import app.component.TimedTrigger;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.screens.BaseScreen;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.LinkedList;

/**
 * Moves the player along its path on the current level and checks
 * whether a selected target tile can be reached.
 */
public class LevelSystem extends EntitySystem {

    private final BaseScreen game;
    private Engine engine;
    /**
     * Animation component of the player, holding its state, speed and the bottle and boot timers.
     */
    private PlayerAnimation playerState;

    private VectorComponent playerPosition;
    private TileMap level;
    private Entity playerEntity;

    // current tile and indicator of the block that is pushed
    private int tileX;
    /**
     * Recomputed in update only on active frames; tryMove reads the last values as the start tile.
     */
    private int tileY;
    /**
     * Position of the block moved by tryPushBlock; update keeps its x one tile ahead of the player
     * in pushDirection.
     */
    private VectorComponent pushedBlockPosition;
    /**
     * +1 when pushing right, -1 when pushing left.
     */
    private int pushDirection;

    // optional message displayed to the user
    public String message = "";

    /**
     * PathStep points in tile-corner pixel coordinates; the player position minus a half-tile
     * offset is compared against the first element.
     */
    private LinkedList path = new LinkedList();
    /**
     * While true, update skips all movement, tile tracking and switch handling; only the animation
     * keeps running.
     */
    private boolean inputLocked = false;
    /**
     * Stops a switch from toggling again on every idle frame spent on it; tryMove clears it when a
     * switch tile is chosen.
     */
    private boolean switchUsed = false;

    public LevelSystem(BaseScreen game) {
        this.game = game;
    }

    // compares two float values with a bit of tolerance
    private boolean isNear(float a, int b) {
        // Tolerance of 0.25 units: a = 31.8 against b = 32 counts as near, a = 31.7 does not.
        return Math.abs(a - b) < 0.25;
    }

    // pushes the block at the given tile if the tile behind it is free
    private boolean tryPushBlock(int x, int y) {
        pushDirection = x > tileX ? 1 : -1;

        // Checks the tile beyond the block: with the player on column 3 and the block on 4,
        // direction is +1 and column 5 is checked.
        ItemType nextType = level.getType(x + pushDirection, y);

        if (level.isPassable(x + pushDirection, y) && level.allowsStanding(nextType)) {
            // Replaces any current path with one step onto the block's current tile, so the player
            // walks into the block's former place.
            path = new LinkedList();
            path.addFirst(new PathStep(level.tileWidth * x, level.tileHeight * y, false));

            // store a reference to the coordinate vector
            pushedBlockPosition = ComponentMappers.vectors.get(
                        level.entities[x][y]);

            // move entity in tile map
            level.entities[x + pushDirection][y] = level.entities[x][y];
            // The tile map moves the block at once, while its sprite is still sliding toward the
            // new tile in update.
            level.entities[x][y] = null;

            // A push state sends update into the branch that moves player and block together, and
            // makes tryMove ignore input until update returns to an idle state.
            playerState.setState(x > tileX ?
                    PlayerState.PUSH_RIGHT : PlayerState.PUSH_LEFT);
            return true;
        }
        return false;
    }

    @Override
    public void update(float delta) {
        // Returns early until addedToEngine has found the player, map and animation component.
        if (playerEntity == null) {
            return;
        }

        if (level == null) {
            return;
        }

        if (playerState == null) {
            return;
        }
        // The animation advances on every frame, even while input is locked.
        playerState.update(playerEntity, delta);

        // Movement pauses while locked and during death, switch and kick animations, which lets
        // those animations play out.
        if (!inputLocked && !playerState.getState().isAnyOf(
                PlayerState.DEAD, PlayerState.SWITCH_ON, PlayerState.SWITCH_OFF,
                PlayerState.KICK_LEFT, PlayerState.KICK_RIGHT)) {

            int offsetX = level.tileWidth / 2;
            int offsetY = level.tileHeight / 2;

            // current tile
            tileX = (int)Math.min(Math.max(
                    Math.round((playerPosition.getX() - offsetX) /
                                level.tileWidth), 0), level.width);
            tileY = (int)Math.min(Math.max(
                    Math.round((playerPosition.getY() - offsetY) /
                                level.tileHeight), 0), level.height);

            // The bottle and boot timers count down only on active frames.
            playerState.addBottleTime(-delta);

            playerState.addBootTime(-delta);

            // Distance budget for this frame; the loops below spend it across path points, so one
            // frame can pass several points.
            float move = delta * playerState.getSpeed();
            float tmpX = 0, tmpY = 0;

            // first move the block that is being pushed if there is one
            if ((playerState.getState() == PlayerState.PUSH_LEFT ||
                        playerState.getState() == PlayerState.PUSH_RIGHT) &&
                    path.size() > 0) {

                // Pushing only moves along x; y is set only when a point is reached.
                tmpX = playerPosition.getX() - offsetX;
                tmpY = playerPosition.getY() - offsetY;

                PathStep point = (PathStep)path.getFirst();
                while (move > 0.1f && path.size() > 0) {
                    // A teleport step is taken at once, whatever the distance.
                    if ((isNear(tmpX, point.x) && isNear(tmpY, point.y))
                            || point.teleports) {
                        // we arrived to destination, use next point from path
                        playerPosition.setX(point.x + offsetX);
                        playerPosition.setY(point.y + offsetY);

                        // The block sits one tile beyond the player in the push direction.
                        pushedBlockPosition.setX(point.x + offsetX + pushDirection * level.tileWidth);

                        if (point.teleports) {
                            game.game.events.dispatch(EventParams.create(EventType.TELEPORT));
                        }
                        path.removeFirst();
                    } else {
                        // move horizontally
                        int direction = tmpX < point.x ? 1 : -1;

                        // maximum move distance
                        float maxDistance = Math.abs(point.x - tmpX);

                        // If the point is closer than the budget, the player snaps to it and keeps
                        // the rest: move 5 with distance 3 snaps and leaves 2.
                        if (move > maxDistance && maxDistance != 0) {
                            move -= maxDistance;

                            playerPosition.setX(point.x + offsetX);
                            pushedBlockPosition.setX(point.x + offsetX + pushDirection * level.tileWidth);
                            tmpX = point.x;

                        } else { // it is not possible to reach destination, stop moving
                            // The budget does not reach the point, so player and block both
                            // advance by all of it and movement ends for this frame.
                            playerPosition.setX(playerPosition.getX() + direction * move);
                            pushedBlockPosition.setX(pushedBlockPosition.getX() + direction * move);
                            move = 0;
                        }
                    }
                }
            }

            // idle state
            if (path.size() == 0) {
                // player stands on a switch that has not been used yet
                if (!switchUsed && level.getType(tileX, tileY) == ItemType.SWITCH) {
                    // An ACTIVE switch plays SWITCH_OFF, any other state SWITCH_ON; both states
                    // pause movement in update until the animation ends.
                    SwitchState config = ComponentMappers.timedTriggers.get(
                        level.getEntity(tileX, tileY)).getState();

                    playerState.setState(config == SwitchState.ACTIVE ?
                        PlayerState.SWITCH_OFF : PlayerState.SWITCH_ON);

                    // reset all triggers linked to this switch
                    AnimationSystem animationSystem = engine.getSystem(AnimationSystem.class);
                    // The switch tile's teleport key acts as a link id: each AnimationSystem
                    // entity whose item amount equals it has its TimedTrigger reset, or its switch
                    // timer if it has no TimedTrigger.
                    int switchKey = level.getTeleportKey(tileX, tileY);

                    for (Entity e : animationSystem.entities) {
                        if (ComponentMappers.items.get(e).getAmount().intValue() == switchKey) {
                            TimedTrigger trigger = ComponentMappers.timedTriggers.get(e);
                            if (trigger != null) {
                                trigger.reset();
                            } else {
                                ComponentMappers.switchTimers.get(e).reset();
                            }
                        }
                    }
                    game.game.events.dispatch(EventParams.create(EventType.SWITCH));
                    // Set so that later idle frames on the same tile stand still instead of
                    // toggling again.
                    switchUsed = true;
                } else {
                    // stand still, on the stairs if the tile has one
                    playerState.setState(level.flags[tileX][tileY].contains(TileFlag.STAIR) ?
                            PlayerState.STAY_ON_STAIR : PlayerState.STAY);
                }
            } else {
                // Each pass re-reads the position and heads for the first point, moving along only
                // one axis at a time.
                while (move > 0.1f && path.size() > 0) {
                    tmpX = playerPosition.getX() - offsetX;
                    tmpY = playerPosition.getY() - offsetY;

                    // target point
                    PathStep point = (PathStep)path.getFirst();

                    // On arrival, or at once for a teleport step, the player snaps to the point,
                    // which is removed before any TELEPORT event is sent.
                    if ((isNear(tmpX, point.x)
                                && isNear(tmpY, point.y)) || point.teleports) {
                        // we arrived to destination, use next point from path
                        playerPosition.setX(point.x + offsetX);
                        playerPosition.setY(point.y + offsetY);

                        path.removeFirst();
                        if (point.teleports) {
                            game.game.events.dispatch(EventParams.create(EventType.TELEPORT));
                        }
                    } else {
                        // move horizontally or vertically
                        int direction;
                        float maxDistance;

                        // Aligned in x means a vertical move; a positive y direction plays
                        // WALK_UP.
                        if (isNear(tmpX, point.x)) {
                            direction = tmpY < point.y ? 1 : -1;
                            maxDistance = Math.abs(point.y - tmpY);
                            playerState.setState(direction > 0 ? PlayerState.WALK_UP : PlayerState.WALK_DOWN);
                            // enough move left to go to point
                            if (move > maxDistance) {
                                move -= maxDistance;
                                playerPosition.setY(point.y + offsetY);
                            } else {
                                playerPosition.setY(playerPosition.getY() + direction * move);
                                move = 0;
                            }
                        } else if (isNear(tmpY, point.y)) {
                            // Aligned in y means a horizontal move toward the point.
                            direction = tmpX < point.x ? 1 : -1;

                            // maximum move distance
                            maxDistance = Math.abs(point.x - tmpX);
                            playerState.setState(direction > 0 ? PlayerState.WALK_RIGHT : PlayerState.WALK_LEFT);

                            if (move > maxDistance) {
                                move -= maxDistance;

                                playerPosition.setX(point.x + offsetX);
                            } else { // it is not possible to reach destination, stop moving
                                playerPosition.setX(playerPosition.getX() + direction * move);
                                move = 0;
                            }
                        } else { // invalid path, stop moving
                            // Aligned on neither axis: the player snaps to the centre of its
                            // current tile and stops for this frame, while the path is kept.
                            playerPosition.setX(tileX * level.tileWidth + offsetX);
                            playerPosition.setY(tileY * level.tileHeight + offsetY);
                            break;
                        }
                    }
                }
            }

            // The base update runs only on active frames.
            super.update(delta);
        }
    }

    /**
     * Parses user input and returns true if Jack will start walking
     * in the desired direction or if the selected tile contains
     * a block that can be pushed.
     *
     * @return
     *         Returns true if player will start to move, false otherwise
     */
    public boolean tryMove(int targetX, int targetY) {
        // Cleared on every call, so message only ever holds the key set by this call.
        message = "";

        try {
            boolean result = true;

            // A dead player ignores input.
            if (playerState.isAnyState(PlayerState.DEAD)) {
                return false;
            }

            // check if player is already moving to target tile
            if (path.size() > 0) {
                PathStep end = (PathStep)path.getLast();

                // When the path already ends at the chosen tile, true is returned and the path is
                // not rebuilt.
                if (end.x == targetX * level.tileWidth && end.y == targetY * level.tileHeight) {
                    return true;
                }
            }

            // Do nothing if we're already pushing
            if (playerState.isAnyState(PlayerState.PUSH_LEFT, PlayerState.PUSH_RIGHT)) {
                // While pushing, input is reported as accepted but the path is left as it is.
                return true;
            }

            // check also if path can be built
            final SolvabilitySystem solvability = engine.getSystem(SolvabilitySystem.class);

            // Uses the tile computed by the last active update as the start.
            if (solvability.isReachable(tileX, tileY, targetX, targetY)) {

                if (level.getType(targetX, targetY) == ItemType.SWITCH) {
                    // Choosing a switch tile re-arms it so it toggles when the player arrives.
                    switchUsed = false;
                }

                // built path from current position to target position
                LinkedList newPath = solvability.buildPath(tileX, tileY, targetX, targetY);

                // we're already using a path
                if (path.size() > 0 && newPath.size() > 1) {
                    // Compares the point now being walked to with element 1 of the new path; if
                    // they match, the new path's first point is dropped so the player keeps
                    // heading where it already was.
                    PathStep old = (PathStep)path.getFirst();

                    PathStep direction = (PathStep)newPath.get(1);

                    // direction changed
                    if (old.x != direction.x || old.y != direction.y) {
                        // Direction changed: the whole new path, including its first point,
                        // replaces the old one.
                        path = newPath;
                    }

                    // direction didn't change, don't interrupt current movement
                    else {
                        path = newPath;
                        newPath.removeFirst();
                    }
                }
                // we are idle
                else {
                    path = newPath;
                }
            } else if (level.getType(targetX, targetY) == null) {
                // An empty tile gives the generic message with the locked-door sound and a short
                // vibration pattern.
                message = "text.cantgothere";
                game.game.playSound("locked_door");
                game.game.vibrate(new long[]{20L, 10L, 20L, 10L, 20L});
                result = false;
            } else {
                switch (level.getType(targetX, targetY)) {
                    case SWITCHDOOR:
                        message = "text.cantgothere";
                        game.game.playSound("locked_door");
                        message = "text.switchblock";
                        result = false;
                        break;
                    case PUSHBLOCK:
                        // A push is allowed only when the player is vertically aligned within
                        // tolerance on the same row and horizontally next to the block, e.g.
                        // player tile (3,5) and target (4,5).
                        if (isNear(playerPosition.getY() - level.tileHeight * 0.5f, level.tileHeight * targetY) &&
                                tileY == targetY && Math.abs(tileX - targetX) == 1) {
                            if (!tryPushBlock(targetX, targetY)) {
                                message = "text.cantgothere";
                                game.game.playSound("locked_door");
                                message = "text.cantmoveblock";
                                result = false;
                            }
                        } else {
                            // A block that is not adjacent gives only a hint message, with no
                            // sound.
                            message = "text.moveableblock";
                            result = false;
                        }
                        break;
                    case DOOR:
                        // The door's teleport key is the key id it needs; a positive getSteps for
                        // that id gives the generic message, ids 1 and 2 give key hints, and any
                        // other id leaves message empty.
                        Integer keyId = level.getTeleportKey(targetX, targetY);

                        game.game.playSound("locked_door");
                        game.game.vibrate(new long[]{20L, 10L, 20L, 10L, 20L});

                        if (playerState.getSteps(keyId) > 0) {
                            message = "text.cantgothere";
                        } else {
                            if (keyId == 1) {
                                message = "text.needssilverkey";
                            }

                            if (keyId == 2) {
                                message = "text.needsgoldenkey";
                            }
                        }
                        result = false;
                        break;
                    case STONEBLOCK:
                        // Excavate target tile if standing next to it
                        if (playerState.isFinished() && (tileY == targetY && Math.abs(tileX - targetX) == 1
                                || tileX == targetX && Math.abs(tileY - targetY) == 1)) {

                            Entity e = level.entities[targetX][targetY];

                            if (!playerState.isAnyState(PlayerState.KICK_RIGHT, PlayerState.KICK_LEFT)) {
                                // start pickaxe animation
                                playerState.setStateThen(targetX < tileX ? PlayerState.KICK_LEFT : PlayerState.KICK_RIGHT,
                                        () -> ComponentMappers.blocks.get(e).index++);

                                game.game.playSound("pickaxe");
                                game.game.vibrate(new long[]{20L, 10L, 20L, 10L, 20L});
                            }
                        } else {
                            message = "text.cantgothere";
                            game.game.playSound("locked_door");
                            game.game.vibrate(new long[]{20L, 10L, 20L, 10L, 20L});
                            result = false;
                        }
                        break;
                    default:
                        message = "text.cantgothere";
                        result = false;
                        break;
                }
            }

            // move the target marker to the selected tile
            ImmutableArray<Entity> entities = engine.getEntitiesFor(EntityFamilies.FLAGS);
            // The marker goes to the centre of the chosen tile, and its flag records whether the
            // move was accepted.
            if (entities.size() > 0) {
                Entity entity = entities.get(0);

                VectorComponent position = ComponentMappers.vectors.get(entity);

                position.setX((targetX + 0.5f) *  level.tileWidth);
                position.setY((targetY + 0.5f) * level.tileHeight);

                ComponentMappers.flags.get(entity).setFlag(result);
                ComponentMappers.actions.get(entity).start(entity);
            }
            return result;
        } catch (Exception e) {
            // Any exception returns false without moving the marker, e.g. a call made before
            // addedToEngine has set playerState.
            return false;
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        this.engine = engine;

        // Takes the first entity of each family, so the player and tile map entities must already
        // be in the engine.
        playerEntity = engine.getEntitiesFor(EntityFamilies.PLAYER_ANIMATIONS).get(0);
        Entity levelEntity = engine.getEntitiesFor(EntityFamilies.TILE_MAPS).get(0);

        playerState = ComponentMappers.playerAnimations.get(playerEntity);
        level = ComponentMappers.tileMaps.get(levelEntity);

        playerPosition = ComponentMappers.vectors.get(playerEntity);

        // enable input
        inputLocked = false;
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        // Clearing the path lets the system start idle if it is added again.
        path.clear();
    }

    public void setInputLocked(boolean inputLocked) {
        this.inputLocked = inputLocked;
    }

    /**
     * Both setEnabled and setPaused pass their argument straight to setInputLocked, so passing
     * true stops movement.
     */
    public void setEnabled(boolean inputLocked) {
        setInputLocked(inputLocked);
    }

    public void setPaused(boolean inputLocked) {
        setInputLocked(inputLocked);
    }
}
