/*
 * Plays out and then clears block tiles. Each frame, every BLOCKS entity with a BlockComponent
 * renders into its RegionHolder. Once the block reports done, its cell in the first tile map's
 * grid is set to null, stardust is spawned over one tile at its position and the entity is removed
 * from the engine. Nothing happens while no tile map exists.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.BlockComponent;
import app.component.RegionHolder;
import app.component.TileMap;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.List;

public class TileClearSystem extends FamilySystem {
    @Override
    Family getFamily() {
        return EntityFamilies.BLOCKS;
    }

    @Override
    public void update(float deltaTime) {

        ImmutableArray targets = this.getEngine().getEntitiesFor(EntityFamilies.TILE_MAPS);
        if (targets.size() <= 0) {
            return;
        }
        Entity target = (Entity) targets.get(0);
        TileMap tileMap = ComponentMappers.tileMapMapper.get(target);
        for (Entity entity : (List<Entity>) entities) {
            BlockComponent blockComponent = ComponentMappers.blockMapper.get(entity);
            if (blockComponent != null) {
                RegionHolder regionHolder = ComponentMappers.regionMapper.get(entity);
                blockComponent.render(regionHolder);
                if (blockComponent.isDone()) {
                    VectorComponent previousVector = ComponentMappers.vectorMapper.get(entity);
                    VectorComponent vector = ComponentMappers.vectorMapper.get(entity);
                    // The cell comes from truncating division; e.g. position (100, 50) with
                    // 48-pixel tiles clears entities[2][1]. A StardustSystem must be in the
                    // engine.
                    int x = (int) (vector.getX() / tileMap.tileWidth);
                    int y = (int) (vector.getY() / tileMap.tileHeight);
                    tileMap.entities[x][y] = null;
                    StardustSystem system = this.getEngine().getSystem(StardustSystem.class);
                    system.spawn(previousVector.getX(), previousVector.getY(), tileMap.tileWidth, tileMap.tileHeight);
                    this.getEngine().removeEntity(entity);
                }
            }
        }

    }
}
