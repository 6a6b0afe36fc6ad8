/*
 * Fires arrows from spawner entities. Each frame, every spawner's tick is advanced by deltaTime,
 * and whenever tick returns true a new arrow entity is built and added to the engine. One builder
 * is obtained per frame and reused without a reset for every arrow of that frame. This works
 * because direction, position, texture and size are all set again before each build.
 */
package com.renlano.engine.systems;

import core.MapperRegistry;

import ecs.Assets;
import ecs.Components;
import ecs.EntityBuilder;
import ecs.Families;

import components.PositionComponent;
import components.SpawnerComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Iterator;

public final class ArrowSpawnSystem extends AbstractFamilySystem {
   @Override
   public final void update(float deltaTime) {

      super.update(deltaTime);

      Engine engine = this.getEngine();
      EntityBuilder builder = EntityBuilder.obtain();

      Iterator<Entity> iterator = this.entities.iterator();

      while(iterator.hasNext()) {
         Entity entity = iterator.next();

         MapperRegistry registry = Components.registry;
         SpawnerComponent spawner = (SpawnerComponent) Components.spawnerMapper().get(entity);

         if (spawner.tick(deltaTime)) {
            PositionComponent pos = (PositionComponent) Components.positionMapper().get(entity);

            // Direction value 3 picks the left-facing sprite and any other value the right-facing
            // one, matching the direction test ArrowMoveSystem uses when moving arrows.
            String arrowName = spawner.getDirection() == 3 ? "arrow-left" : "arrow-right";

            TextureRegion region = Assets.getRegion("gfx/sprites.pack", arrowName);

            builder.setDirection(spawner.getDirection());

            // the new arrow starts one sprite width ahead of the spawner
            int v = spawner.getDirection() == 3 ? -1 : 1;
            // Example: a spawner at x 64 facing left with a 16-pixel-wide region places the arrow
            // at x 48; its z is 0.1 above the spawner's.
            builder.setPosition(pos.getX() + (float)region.getRegionWidth() * v, pos.getY(), pos.getZ() + 0.1F);
            builder.setTextureRegion(region);
            builder.setSize(region.getRegionWidth(), region.getRegionHeight());

            Entity arrow = builder.build();
            engine.addEntity(arrow);
         }
      }

   }

   @Override
   public final Family getFamily() {
      Family family = Families.INSTANCE.getArrowSpawnerFamily();
      return family;
   }
}
