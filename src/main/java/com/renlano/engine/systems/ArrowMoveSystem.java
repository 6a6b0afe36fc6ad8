/*
 * Moves each arrow horizontally at 256 units per second and removes it from the engine once its
 * leading edge reaches a tile the map reports as impassable. The map is read from the first
 * map-family entity, and the whole frame is skipped while no map entity exists. The arrows come
 * from the family list kept by the base class.
 */
package com.renlano.engine.systems;

import core.MapperRegistry;

import ecs.Components;
import ecs.Families;

import components.Bounds;
import components.FacingComponent;
import components.GameMap;
import components.PositionComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.Iterator;

public final class ArrowMoveSystem extends AbstractFamilySystem {
   @Override
   public final void update(float deltaTime) {

      super.update(deltaTime);

      Engine engine = this.getEngine();
      ImmutableArray mapEntities = engine.getEntitiesFor(Families.MAP_FAMILY);
      if (mapEntities.size() == 0) {
         return;
      }

      MapperRegistry registry = Components.registry;
      GameMap map = (GameMap) Components.gameMapMapper().get((Entity) mapEntities.get(0));

      Iterator<Entity> iterator = this.entities.iterator();
      MapperRegistry registry1;
      while(iterator.hasNext()) {
         Entity entity = iterator.next();

         registry1 = Components.registry;
         PositionComponent pos = (PositionComponent) Components.positionMapper().get(entity);
         Bounds bounds = (Bounds) Components.boundsMapper().get(entity);
         FacingComponent facing = (FacingComponent) Components.facingMapper().get(entity);

         // Direction value 3 flies left (v = -1); any other value flies right.
         int v = facing.getDirection() == 3 ? -1 : 1;
         // Example: at a deltaTime of 0.016 an arrow moves 256 × 0.016 ≈ 4.1 units per frame.
         pos.setX(pos.getX() + (float)256 * (float)v * deltaTime);
         float xTile = pos.getX() / map.tileWidth;

         // half the arrow's width ahead in the flight direction, in tiles
         float offset = bounds.getWidth() * (0.5F * (float)v) / (float) map.tileWidth;
         float width = offset + xTile;

         // Example with tileWidth 32, arrow width 16 and x 100 flying right: 100/32 = 3.125 plus
         // an offset of 0.25 gives 3.375, so column 3 is tested in the row of the arrow's y.
         boolean collision = !map.isPassable((int)(width), (int)(pos.getY() / (float) map.tileHeight));

         if (collision) {
            engine.removeEntity(entity);
         }
      }
   }

   @Override
   public final Family getFamily() {
      Family family = Families.INSTANCE.getArrowFamily();
      return family;
   }
}
