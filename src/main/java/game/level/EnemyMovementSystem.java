/*
 * Moves map-object entities tile by tile. On reaching its target tile, an entity's type picks the
 * next direction, and a passable neighbour becomes the new target. The entity then glides toward
 * it, and time left over after arriving feeds the next step. The target is kept in
 * mapObject.position across frames, while vectorComponent holds the drawn position. After moving,
 * a walking frame is chosen from the distance travelled along the moving axis and set as the
 * entity's region.
 */
package game.level;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.Direction;
import app.component.MapObjectComponent;
import app.component.RegionHolder;
import app.component.TileMap;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.Vector3;

/**
 * Moves each MAP_OBJECTS entity tile by tile toward mapObject.position at 64 units per second,
 * then picks an animation frame from its coordinate.
 */
public class EnemyMovementSystem extends FamilySystem {

    /**
     * Ping-pong sequence: 0 up to 4 and back, without repeating the ends.
     */
    private final int[] frameOrder = {0, 1, 2, 3, 4, 3, 2, 1};

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // With no TILE_MAPS entity, no map object moves or changes frame this update.
        ImmutableArray targets = this.getEngine().getEntitiesFor(EntityFamilies.TILE_MAPS);
        if (targets.size() == 0) {
            return;
        }
        // Only the first tile map entity is used.
        TileMap tileMap = ComponentMappers.tileMapMapper.get((Entity) targets.get(0));
        entityLoop:
        for (Object e : entities) {

            Entity entity = (Entity) e;
            MapObjectComponent mapObject = ComponentMappers.mapObjectMapper.get(entity);
            VectorComponent vectorComponent = ComponentMappers.vectorMapper.get(entity);

            float delta = deltaTime;
            // Spreads the frame's time over several moves, so time left after reaching a tile goes
            // into the next step.
            while (delta > 0F) {
                // On the first visit the current position becomes the target, so the entity counts
                // as arrived and chooses a direction.
                if (mapObject.position == null) {
                    mapObject.position = new Vector3();
                    mapObject.position.x = vectorComponent.getX();
                    mapObject.position.y = vectorComponent.getY();
                }

                Vector3 vector = mapObject.position;
                // Arrived means within 0.01 units on both axes; only then is a new direction
                // chosen and the target moved one tile on.
                final boolean reached = Math.abs(vectorComponent.getX() - vector.x) <= 0.01f && Math.abs(vectorComponent.getY() - vector.y) <= 0.01f;
                if (reached) {
                    Direction direction = mapObject.getType().nextDirection(vectorComponent, tileMap, mapObject);
                    // The current tile comes from truncating division; for example, x 80 with
                    // tileWidth 32 gives column 2, so a step right tests column 3.
                    int x = (int) (vectorComponent.getX() / tileMap.tileWidth);
                    int y = (int) (vectorComponent.getY() / tileMap.tileHeight);

                    // A blocked step skips this entity's frame update as well
                    if (!tileMap.isPassable(x + direction.getDx(), y + direction.getDy())) {
                        continue entityLoop;
                    }
                    mapObject.setDirection(direction);
                    // The target advances exactly one tile; for example, dx 1 and tileWidth 32
                    // take position.x from 64 to 96.
                    mapObject.position.x += mapObject.getDirection().getDx() * tileMap.tileWidth;
                    mapObject.position.y += mapObject.getDirection().getDy() * tileMap.tileHeight;
                }

                Direction direction = mapObject.getDirection();
                if (direction.getDx() != 0) {
                    // Multiplying by the step's sign keeps the remaining distance positive while
                    // the target lies ahead.
                    float dx = (mapObject.position.x - vectorComponent.getX()) * direction.getDx();
                    if (dx > (delta * 64f)) {
                        // For example, delta 0.1 allows 6.4 units, so with 10 units left the
                        // entity moves 6.4 and stays short of the target.
                        vectorComponent.setX(vectorComponent.getX() + direction.getDx() * delta * 64f);
                    } else {
                        vectorComponent.setX(mapObject.position.x);
                        // Returns the unused time; e.g. 16 units left at 64 per second uses 0.25 s
                        // of delta.
                        delta -= dx / 64f;
                        continue;
                    }
                }

                // Getting here after an x move means it used all of delta; a direction with no y
                // part ends the loop.
                if (direction.getDy() == 0) {
                    delta = 0;
                    continue;
                }
                // Same scheme as for x, but a partial move here ends the loop by zeroing delta.
                float dy = (mapObject.position.y - vectorComponent.getY()) * direction.getDy();
                if (dy > (delta * 64f)) {
                    vectorComponent.setY(vectorComponent.getY() + direction.getDy() * delta * 64f);
                    delta = 0;
                    continue;
                }
                vectorComponent.setY(mapObject.position.y);

                delta -= dy / 64f;
            }

            int index;
            if (mapObject.getDirection() == Direction.UP || mapObject.getDirection() == Direction.DOWN) {
                // The frame changes every 8 units of travel along the moving axis; e.g. y 40 gives
                // 40 / 8 = 5, and frameOrder[5] is 3.
                index = (int) ((Math.abs(vectorComponent.getY()) / 8f)) % frameOrder.length;
            } else {
                index = (int) ((Math.abs(vectorComponent.getX()) / 8f)) % frameOrder.length;
            }
            index = frameOrder[index];
            RegionHolder regionHolder = ComponentMappers.regionMapper.get(entity);
            // The region name joins the object's name and its direction label with a dash, and
            // index selects the frame within that region.
            regionHolder.setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", mapObject.getName() + "-" + mapObject.getDirection().getLabel(), index));
        }

    }

    @Override
    Family getFamily() {
        return EntityFamilies.MAP_OBJECTS;
    }
}
