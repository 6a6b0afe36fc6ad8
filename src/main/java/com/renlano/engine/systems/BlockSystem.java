/*
 * Advances the animation of every block entity that has one. When an animation finishes, the
 * block's cell in the map's tile grid is cleared, StartDustSystem spawns dust at the block's
 * position, and the entity is removed. Nothing runs until a map entity exists, and the first
 * map-family entity is the one used.
 */
package com.renlano.engine.systems;

import core.MapperRegistry;

import ecs.Components;
import ecs.Families;

import components.AnimationComponent;
import components.GameMap;
import components.PositionComponent;
import components.SpriteComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.Iterator;

public final class BlockSystem extends AbstractFamilySystem {
   @Override
   public final void update(float deltaTime) {

      Engine engine = this.getEngine();
      ImmutableArray mapEntities = engine.getEntitiesFor(Families.MAP_FAMILY);
      if (mapEntities.size() <= 0) {
         return;
      }

      Entity mapEntity = (Entity) mapEntities.get(0);
      MapperRegistry registry = Components.registry;
      GameMap map = (GameMap) Components.gameMapMapper().get(mapEntity);

      Iterator<Entity> iterator = this.entities.iterator();

      while(iterator.hasNext()) {
         Entity entity = iterator.next();

         MapperRegistry registry1 = Components.registry;
         AnimationComponent animation = (AnimationComponent) Components.animationMapper().get(entity);
         // Blocks without an animation component are left untouched; the only way a block is
         // removed here is by its animation finishing.
         if (animation != null) {
            animation.update((SpriteComponent) Components.spriteMapper().get(entity));
            if (animation.isFinished()) {
               PositionComponent position = (PositionComponent) Components.positionMapper().get(entity);

               // free the block's tile on the map
               PositionComponent tilePosition = (PositionComponent) Components.positionMapper().get(entity);
               // Example: with 32-pixel tiles, a block at (70, 40) clears tiles[2][1], since the
               // grid is indexed column first.
               int column = (int)(tilePosition.getX() / (float) map.tileWidth);
               int row = (int)(tilePosition.getY() / (float) map.tileHeight);
               map.tiles[column][row] = null;

               // Requires StartDustSystem on the same engine, because the lookup result is used
               // directly.
               StartDustSystem sys = this.getEngine().getSystem(StartDustSystem.class);
               sys.spawnDust(position.getX(), position.getY(), map.tileWidth, map.tileHeight);

               this.getEngine().removeEntity(entity);
            }
         }
      }
   }

   @Override
   public final Family getFamily() {
      Family family = Families.INSTANCE.getBlockFamily();
      return family;
   }
}
