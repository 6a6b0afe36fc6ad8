package com.renlano.engine.systems;

import V0.Components;
import V0.Families;

import X0.DoorComponent;
import X0.GameMap;
import X0.HealthState;
import X0.PlayerComponent;
import X0.PositionComponent;
import X0.SwitchComponent;
import X0.SwitchState;
import X0.TileFlag;
import X0.TileType;

import Y0.TrackerEvent;

import a1.KickData;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

import f1.GameScreen;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

import u1.a_2;

/**
 * Takes care of Jack's movement due to position moves.
 */
@SuppressWarnings("unused")
public final class JackMovementSystem extends EntitySystem {

    /**
     * tileX and tileY hold Jack's tile as recomputed in update. path holds pixel points at tile
     * corners. pushedPosition and pushDirection are set by pushBlock.
     */
    private final GameScreen screen;
    private PlayerComponent jackState;
    private Entity jackEntity;

    private PositionComponent jackPosition;
    private GameMap map;

    public String message;

    private boolean paused;
    private boolean switchTriggered;

    private int tileX;
    private int tileY;
    private LinkedList<PathPoint> path;
    private PositionComponent pushedPosition;
    private int pushDirection;

    public JackMovementSystem(final GameScreen screen) {
        super();
        this.screen = screen;
        message = "";
        path = new LinkedList<>();
    }

    @Override
    public void addedToEngine(final Engine engine) {
        super.addedToEngine(engine);

        // Needs both a player entity and a map entity; get(0) throws if either family is empty.
        jackEntity = engine.getEntitiesFor(Families.FAMILIES.player()).get(0);
        jackState = Components.playerComponents().get(jackEntity);
        map = Components.mapComponents().get(engine.getEntitiesFor(Families.MAP).get(0));
        jackPosition = Components.positionComponents().get(jackEntity);
        paused = false;
    }

    @Override
    public void removedFromEngine(final Engine engine) {
        super.removedFromEngine(engine);
        path.clear();
    }

    /**
     * Checks if jack can move to a certain position.
     *
     * @param x the tile index on x
     * @param y the tile index on y
     * @return true if character can move
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean moveTo(int x, int y) {
        // message holds a text key and is cleared on every call.
        message = "";
        try {
            if (jackState == null) return false;

            if (map == null) return false;

            boolean canMove = true;

            if (jackState.hasState(HealthState.DEAD)) return false;

            //skip if character is already there
            if (path.size() > 0 && path.getLast().isAt(x * map.tileWidth, y * map.tileHeight)) {
                return true;
            }

            // While pushing, clicks are ignored but still reported as movable.
            if (jackState.hasState(HealthState.PUSH_LEFT, HealthState.PUSH_RIGHT)) return true;

            //lets find a path to where the player clicked
            Engine engine = getEngine();
            PathFindSystem pathfinder = engine != null ? engine.getSystem(PathFindSystem.class) : null;
            if (pathfinder == null) return false;

            // is there a walkable path?
            if (pathfinder.canReach(tileX, tileY, x, y)) {

                // if we'd been to a switch, activating a different one is okay
                if (map.getTileType(x, y) == TileType.SWITCH) {
                    // Resetting this lets arrival on the switch toggle it again.
                    switchTriggered = false;
                }

                //get a path
                LinkedList<PathPoint> targetPath = pathfinder.tracePath(tileX, tileY, x, y);

                //remove duplicate calculation
                if (path.size() > 0 && targetPath.size() > 1 && path.getFirst().equals(targetPath.get(1)))
                    targetPath.removeFirst();
                path = targetPath;
            }

            //if path can't be found, check other blockers
            else if (map.getTileType(x, y) == null) {
                message = "text.cantgothere";
                screen.game.playSound("locked_door");
                screen.game.vibrate(20L, 10L, 20L, 10L, 20L);
                canMove = false;
            } else {
                TileType tileType = map.getTileType(x, y);
                // Codes 1 to 4 come from the ordinal table; any other tile type reaches the
                // default branch.
                int blocker = tileType == null ? -1 : WhenMappings.$EnumSwitchMapping$0[tileType.ordinal()];
                switch (blocker) {
                    case 1:
                        // a wall next to jack can be kicked apart
                        if (jackState.canKick() && ((tileY == y && Math.abs(tileX - x) == 1) || (tileX == x && Math.abs(tileY - y) == 1))) {
                            Entity brokenWall = map.getEntityAt(x, y);

                            // A kick already running is not restarted.
                            if (!jackState.hasState(HealthState.KICK_RIGHT, HealthState.KICK_LEFT)) {
                                // A target straight above or below gives KICK_RIGHT, because x
                                // equals tileX.
                                jackState.startKick((x < tileX) ? HealthState.KICK_LEFT : HealthState.KICK_RIGHT, new KickData(brokenWall, 0));
                                screen.game.playSound("pickaxe");
                                screen.game.vibrate(20L, 10L, 20L, 10L, 20L);
                            }
                        } else {
                            message = "text.cantgothere";
                            screen.game.playSound("locked_door");
                            screen.game.vibrate(20L, 10L, 20L, 10L, 20L);
                            canMove = false;
                        }
                        break;
                    case 2:
                        int keyRequired = map.getKeyId(x, y);
                        screen.game.playSound("locked_door");
                        screen.game.vibrate(20L, 10L, 20L, 10L, 20L);
                        // A message is set only for key ids 1 and 2; other missing keys leave
                        // message empty.
                        if (jackState.keyCount(keyRequired) <= 0) {
                            //cannot go here without the key
                            if (keyRequired == 1) message = "text.needssilverkey";
                            if (keyRequired == 2) message = "text.needsgoldenkey";
                        } else {
                            //this was not a possible reason, can't go there
                            message = "text.cantgothere";
                        }
                        canMove = false;
                        break;
                    case 3:
                        //cannot go here, there is a block that may be pushed
                        if (isAligned(jackPosition.getY() - map.tileHeight / 2.0f, map.tileHeight * y) && tileY == y && Math.abs(tileX - x) == 1) {
                            if (!pushBlock(x, y)) {
                                message = "text.cantgothere";
                                screen.game.playSound("locked_door");
                                message = "text.cantmoveblock";
                                canMove = false;
                            }
                        } else {
                            message = "text.moveableblock";
                            canMove = false;
                        }
                        break;
                    case 4:
                        message = "text.cantgothere";
                        screen.game.playSound("locked_door");
                        message = "text.switchblock";
                        canMove = false;
                        break;
                    default:
                        //cannot go here
                        message = "text.cantgothere";
                        canMove = false;
                        break;
                }
            }

            //move cursor
            ImmutableArray<Entity> cursors = getEngine().getEntitiesFor((Families.FAMILIES.cursor()));
            if (cursors.size() > 0) {
                Entity target = cursors.get(0);
                // The cursor is centred in the clicked tile even when the move fails. With x = 3
                // and a tile width of 32, it goes to 112.
                Components.positionComponents().get(target).setX((float) (x + 0.5f) * map.tileWidth);
                Components.positionComponents().get(target).setY((float) (y + 0.5f) * map.tileHeight);
                // The cursor is enabled only when the move is possible.
                Components.toggleComponents().get(target).setEnabled(canMove);
                Components.trackerComponents().get(target).track(target);
            }

            // Any exception gives false, before or after the cursor is moved.
            return canMove;
        } catch (Exception e) {
            // for some reason, jack cannot go here, so treat it as if he cannot go here
            return false;
        }
    }

    /**
     * Causes jack to auto-move to a location.
     */
    @Override
    public void update(float delta) {

        if (jackState == null) return;

        if (jackEntity == null) return;

        if (map == null) return;

        if (jackPosition == null) return;

        //update jack state
        jackState.tick(jackEntity, delta);
        // Jack's state still ticks while paused; only movement stops.
        if (paused) return;

        // In these states Jack does not move.
        if (Arrays.asList(HealthState.DEAD, HealthState.SWITCH_ON, HealthState.SWITCH_OFF, HealthState.KICK_LEFT, HealthState.KICK_RIGHT).contains(jackState.getState()))
            return;

        //recalc the tile.
        int originalX = map.tileWidth / 2;
        int originalY = map.tileHeight / 2;

        // Tile indices are clamped to 0..maxTileX and 0..maxTileY.
        int roundedX = a_2.a((jackPosition.getX() - originalX) / map.tileWidth);
        if (roundedX < 0) roundedX = 0;
        tileX = roundedX <= map.maxTileX ? roundedX : map.maxTileX;
        int roundedY = a_2.a((jackPosition.getY() - originalY) / map.tileHeight);
        if (roundedY < 0) roundedY = 0;
        tileY = roundedY <= map.maxTileY ? roundedY : map.maxTileY;

        jackState.decayPush(-delta);

        // count down the speed boost, walking speed is doubled while it lasts
        float boostLeft = PlayerComponent.speedBoostTime - delta;
        // Clamps at zero; the negated test also turns NaN into zero. speedBoostTime is static, so
        // one boost is shared by all player components.
        if (!(0.0f < boostLeft)) boostLeft = 0.0f;
        PlayerComponent.speedBoostTime = boostLeft;

        // Moves 128 units per second, or 256 while boosted. With delta 0.016 that is 2.048 units.
        float pushDistanceLeft = (boostLeft > 0.0f ? 2 : 1) * 128.0f * delta;

        // if a block is currently sliding, apply push power
        if (jackState.getState() == HealthState.PUSH_LEFT || jackState.getState() == HealthState.PUSH_RIGHT) {
            if (path.size() > 0) {

                //how far to go in this frame
                float currentX = jackPosition.getX() - originalX;
                float currentY = jackPosition.getY() - originalY;

                PathPoint nextpoint = path.getFirst();

                //move until the next path point is reached, then continue (for loop)
                while (pushDistanceLeft > 0.1f && path.size() > 0) {
                    // An important point snaps into place whatever the distance.
                    if ((isAligned(currentX, nextpoint.getX()) && isAligned(currentY, nextpoint.getY()) || nextpoint.isImportant())) {

                        jackPosition.setX(nextpoint.getX() + originalX);
                        jackPosition.setY(nextpoint.getY() + originalY);
                        // The pushed block is kept one tile ahead of Jack in the push direction.
                        Objects.requireNonNull(pushedPosition).setX(nextpoint.getX() + originalX + pushDirection * map.tileWidth);
                        if (nextpoint.isImportant()) {

                            screen.game.tracker.track(new TrackerEvent(12));
                        }
                        path.removeFirst();
                    } else {

                        //not that far, so move in target direction with speed left
                        int direction = currentX < nextpoint.getX() ? 1 : -1;
                        float distanceNeeded = Math.abs(nextpoint.getX() - currentX);
                        //next..

                        if (pushDistanceLeft > distanceNeeded && distanceNeeded != 0.0f) {
                            pushDistanceLeft -= distanceNeeded;
                            jackPosition.setX(nextpoint.getX() + originalX);
                            Objects.requireNonNull(pushedPosition).setX(nextpoint.getX() + originalX + pushDirection * map.tileWidth);
                            currentX = nextpoint.getX();
                        } else {

                            jackPosition.setX(jackPosition.getX() + direction * pushDistanceLeft);
                            Objects.requireNonNull(pushedPosition).setX(Objects.requireNonNull(pushedPosition).getX() + direction * pushDistanceLeft);
                            pushDistanceLeft = 0.0f;
                        }
                    }
                }
            }
        }

        // walk the path position by position
        if (path.size() == 0) {
            // we have reached the destination
            // check if we are on stairs, if so change the animation accordingly
            if (!switchTriggered && map.getTileType(tileX, tileY) == TileType.SWITCH) {
                // handle the switch activation
                jackState.setState(Components.switchComponents().get(map.getEntityAt(tileX, tileY)).getState() == SwitchState.ACTIVE ? HealthState.SWITCH_OFF : HealthState.SWITCH_ON);

                // toggle systems
                AbstractFamilySystem switchSystem = this.getEngine().getSystem(SwitchSystem.class);
                // search all that contain the switch id
                int switchId = map.getKeyId(tileX, tileY);
                // Every entity here needs an item component, and one that lacks a switch component
                // needs a door component.
                for (Entity targetAffected : switchSystem.entities) {
                    Integer linkId = Components.itemComponents().get(targetAffected).getLinkId();
                    if (linkId == null || linkId != switchId) {
                        continue;
                    }

                    // decide how to manipulate
                    SwitchComponent aSwitch = Components.switchComponents().get(targetAffected);
                    if (aSwitch != null) {
                        aSwitch.toggle();
                    } else {
                        DoorComponent aDoor = Components.doorComponents().get(targetAffected);
                        aDoor.toggle();
                    }
                }
                screen.game.tracker.track(new TrackerEvent(14));
                // Stops the switch toggling again every frame while Jack stands on it.
                switchTriggered = true;
            } else {
                // Tiles are indexed [x][y].
                jackState.setState(map.tiles[tileX][tileY].contains(TileFlag.STAIR) ? HealthState.STAY_ON_STAIR : HealthState.STAY);
            }
        } else {

            //how far to go in this frame
            float currentX = jackPosition.getX() - originalX;
            float currentY = jackPosition.getY() - originalY;

            PathPoint nextpoint = path.getFirst();

            //move until the next path point is reached, then continue (for loop)
            while (pushDistanceLeft > 0.1f && path.size() > 0) {
                // Recomputed on each pass because the position changes inside the loop.
                currentX = jackPosition.getX() - originalX;
                currentY = jackPosition.getY() - originalY;

                nextpoint = path.getFirst();
                if ((isAligned(currentX, nextpoint.getX()) && isAligned(currentY, nextpoint.getY())) || nextpoint.isImportant()) {
                    jackPosition.setX(nextpoint.getX() + originalX);
                    jackPosition.setY(nextpoint.getY() + originalY);
                    path.removeFirst();
                    if (nextpoint.isImportant()) {
                        screen.game.tracker.track(new TrackerEvent(12));
                    }
                } else if (isAligned(currentX, nextpoint.getX())) {
                    // Moves along y once x is aligned; increasing y is WALK_UP.
                    int direction = currentY < nextpoint.getY() ? 1 : -1;
                    float distanceNeeded = Math.abs(nextpoint.getY() - currentY);

                    //next..
                    jackState.setState(direction > 0 ? HealthState.WALK_UP : HealthState.WALK_DOWN);

                    if (pushDistanceLeft > distanceNeeded) {
                        pushDistanceLeft -= distanceNeeded;
                        jackPosition.setY(nextpoint.getY() + originalY);
                    } else {

                        jackPosition.setY(jackPosition.getY() + direction * pushDistanceLeft);
                        pushDistanceLeft = 0.0f;
                    }
                } else if (isAligned(currentY, nextpoint.getY())) {
                    // Moves along x once y is aligned.
                    int direction = currentX < nextpoint.getX() ? 1 : -1;
                    float distanceNeeded = Math.abs(nextpoint.getX() - currentX);

                    //next..
                    jackState.setState(direction > 0 ? HealthState.WALK_RIGHT : HealthState.WALK_LEFT);

                    if (pushDistanceLeft > distanceNeeded) {
                        pushDistanceLeft -= distanceNeeded;
                        jackPosition.setX(nextpoint.getX() + originalX);
                    } else {

                        jackPosition.setX(jackPosition.getX() + direction * pushDistanceLeft);
                        pushDistanceLeft = 0.0f;
                    }
                } else {
                    // better fix his position and stop any trembling
                    jackPosition.setX(tileX * map.tileWidth + originalX);
                    jackPosition.setY(tileY * map.tileHeight + originalY);
                    break;
                }
            }
        }

        super.update(delta);
    }

    /**
     * Pauses or unpauses the movement system.
     *
     * @param paused true to pause, false to resume
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    //private

    /**
     * Tries to push a block away corresponding to the clicked position.
     *
     * @param x the x of the pressed button
     * @param y the y of the pressed button
     * @return true if the block can indeed be pushed
     */
    private boolean pushBlock(int x, int y) {
        // calculate if a good position was clicked
        pushDirection = x > this.tileX ? 1 : -1;
        if (map == null) return false;

        // The cell beyond the block must be walkable and in bounds.
        if (map.isWalkable(x + pushDirection, y) && map.isInBounds(x + pushDirection, y)) {
            path = new LinkedList<>();

            // A single point at the block's tile corner, so Jack walks into the cell the block
            // leaves.
            path.addFirst(new PathPoint(x * map.tileWidth, y * map.tileHeight, false));

            // move the tile on the map
            pushedPosition = Components.positionComponents().get(map.entities[x][y]);
            // The entity grid is updated at once, before the block finishes sliding.
            map.entities[x + pushDirection][y] = map.entities[x][y];
            map.entities[x][y] = null;

            if (jackState == null) return false;

            jackState.setState(x > this.tileX ? HealthState.PUSH_RIGHT : HealthState.PUSH_LEFT);
            return true;
        }

        return false;
    }

    private boolean isAligned(float pos, int target) {
        // Strict tolerance of a quarter unit.
        return Math.abs(pos - target) < 0.25;
    }

    private static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            // indexed by the ordinal of the tile type
            int[] mapping = new int[TileType.values().length];
            // Maps TileType ordinals to moveTo's blocker codes; all other ordinals stay 0. Reordering
            // TileType changes these codes.
            mapping[11] = 1;
            mapping[3] = 2;
            mapping[7] = 3;
            mapping[6] = 4;
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
