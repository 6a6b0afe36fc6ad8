/*
 * Moves every entity in the enemy family across the map one tile at a time, then picks its sprite
 * frame. Each update reads the GameMap of the first map entity. For each enemy, delta is spent as
 * a movement budget at 64 units per second. Whenever the enemy sits on its target, its
 * PathAlgorithm is asked for a new Direction and the target is pushed one tile further that way.
 * The target vector is kept on the EnemyComponent between frames and holds the tile point the
 * enemy is walking towards.
 */
package com.renlano.engine.systems;

import V0.Assets;
import V0.Components;
import V0.Families;

import X0.Direction;
import X0.EnemyComponent;
import X0.GameMap;
import X0.PathAlgorithm;
import X0.PositionComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector3;

import java.util.Iterator;

/**
 * Processes enemy positions.
 */
public final class EnemyMovementSystem extends AbstractFamilySystem {
    /**
     * Ping-pong frame sequence, so a walking enemy cycles through frames 0 up to 4 and back down.
     */
    private final int[] frameOffsets = {0, 1, 2, 3, 4, 3, 2, 1};

    @Override
    public void update(final float delta) {
        super.update(delta);
        ImmutableArray<Entity> mapEntities = getEngine().getEntitiesFor(Families.MAP);
        // Without a map there is nothing to walk on, so every enemy stays put this frame.
        if (mapEntities.size() == 0)
            return;

        GameMap map = Components.mapComponents().get(mapEntities.get(0));

        Entity enemyEntity;
        enemies:
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            enemyEntity = it.next();
            EnemyComponent enemy = Components.enemyComponents().get(enemyEntity);
            PositionComponent pos = Components.positionComponents().get(enemyEntity);

            // The budget is in seconds and is turned into distance by multiplying by 64 below.
            float distanceLeft = delta;
            //iterate while distance is left to cover
            while (distanceLeft > 0) {
                //fetch path if necessary
                if (enemy.target == null) {
                    // On first use the target is seeded at the current position, so the alignment
                    // check below passes at once and a first direction is chosen.
                    Vector3 target = new Vector3();
                    enemy.target = target;
                    target.x = pos.getX();
                    target.y = pos.getY();
                }

                //check if we are aligned x,y with target
                if (Math.abs(pos.getX() - enemy.target.x) <= 0.01f && Math.abs(pos.getY() - enemy.target.y) <= 0.01f) {
                    PathAlgorithm pathAlgo = enemy.getPathAlgorithm();
                    assert pathAlgo != null;

                    //check for a path point, this is necessary even if an enemy is moving in a direction
                    Direction newDir = pathAlgo.nextDirection(pos, map, enemy);

                    //what tile are we on?
                    int tileX = (int) (pos.getX() / map.tileWidth);
                    int tileY = (int) (pos.getY() / map.tileHeight);

                    assert newDir != null;
                    // A blocked next tile leaves this enemy where it is and jumps to the next
                    // enemy, which also skips its animation update.
                    if (!map.isWalkable(tileX + newDir.getDx(), tileY + newDir.getDy())) {
                        //not walkable, skip this enemy for this frame
                        continue enemies;
                    }

                    enemy.setDirection(newDir);
                    // The new target is one tile beyond the old target, not beyond the current
                    // position.
                    enemy.target.x = enemy.target.x + enemy.getDirection().getDx() * map.tileWidth;
                    enemy.target.y = enemy.target.y + enemy.getDirection().getDy() * map.tileHeight;
                }

                float distance;
                Direction dir = enemy.getDirection();
                assert dir != null;
                if (dir.getDx() != 0) {
                    distance = (enemy.target.x - pos.getX()) * dir.getDx();
                    // Example: delta 0.5 gives 32 units. With 20 units left to the target, the
                    // else branch snaps x to the target and keeps 0.5 - 20/64 = 0.1875 seconds for
                    // the next tile.
                    if (distance > distanceLeft * 64.0f) {
                        pos.setX(pos.getX() + dir.getDx() * distanceLeft * 64.0f);
                    } else {
                        pos.setX(enemy.target.x);

                        distanceLeft = distanceLeft - distance / 64.0f;
                        // Restarts the loop so alignment is checked again and a new direction is
                        // fetched before the rest of the budget is spent.
                        continue;
                    }
                }
                if (dir.getDy() != 0) {
                    distance = (enemy.target.y - pos.getY()) * dir.getDy();
                    if (distance > distanceLeft * 64.0f) {
                        pos.setY(pos.getY() + dir.getDy() * distanceLeft * 64.0f);

                        distanceLeft = 0;
                    } else {
                        pos.setY(enemy.target.y);

                        distanceLeft = distanceLeft - distance / 64.0f;
                    }
                } else {
                    // Ends the loop when the direction has no vertical part, because the x step
                    // above has already spent or kept what it needed.
                    distanceLeft = 0;
                }
            }

            //update animation
            int frameNumber = frameOffsets[(int) (Math.abs(
                    (enemy.getDirection() == Direction.UP || enemy.getDirection() == Direction.DOWN ? pos.getY() : pos.getX()) / 8) %
                    frameOffsets.length)];
            // Example: moving right at x = 100 gives 100 / 8 = 12.5, then 12.5 % 8 = 4.5, so index
            // 4 and frame 4. Up and down directions use y instead.
            Components.textureRegionComponents().get(enemyEntity).setRegion(
                    Assets.loadRegion(
                            "gfx/sprites.pack",
                            enemy.getSpriteName() + "-" + enemy.getDirection().getAnimationName(),
                            frameNumber));
        }
    }

    @Override
    public Family getFamily() {
        return Families.FAMILIES.enemy();
    }
}
