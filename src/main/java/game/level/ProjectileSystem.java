/*
 * Moves every arrow horizontally at 256 units per second in its ArrowComponent's direction. An
 * arrow is removed from the engine once its leading edge lands in a tile that the first tile map
 * will not let it enter. With no tile map present, nothing moves.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.DimensionComponent;
import app.component.ArrowDirection;
import app.component.ArrowComponent;
import app.component.TileMap;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.List;

public class ProjectileSystem extends FamilySystem {
    @Override
    Family getFamily() {
        return EntityFamilies.ARROWS;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        Engine engine = this.getEngine();
        ImmutableArray targets = this.getEngine().getEntitiesFor(EntityFamilies.TILE_MAPS);
        if (targets.size() == 0) {
            return;
        }
        Entity target = (Entity) targets.get(0);

        TileMap tileMap = ComponentMappers.tileMapMapper.get(target);

        for (Entity e : (List<Entity>) entities) {
            VectorComponent position = ComponentMappers.vectorMapper.get(e);
            DimensionComponent dimension = ComponentMappers.dimensionMapper.get(e);

            ArrowComponent arrow = ComponentMappers.arrowMapper.get(e);
            float sign = arrow.getDirection() == ArrowDirection.LEFT ? -1 : 1;
            position.setX(256f * sign * deltaTime + position.getX());

            // The leading edge in tile units is (x + sign * width / 2) / tileWidth; e.g. x 100,
            // width 32 and tile 48 give 116 / 48 = 2.42, column 2, when moving right, and 84 / 48
            // = 1.75, column 1, when moving left.
            float tileX = position.getX() / tileMap.tileWidth + sign * 0.5f * dimension.getWidth() / tileMap.tileWidth;
            float tileY = position.getY() / tileMap.tileHeight;
            if (!tileMap.canEnter((int) tileX, (int) tileY)) {
                engine.removeEntity(e);
            }
        }
    }
}
