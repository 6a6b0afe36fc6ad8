/*
 * Checks the player against hazards and pickups once per frame and reacts with sounds, vibration,
 * tracker events, inventory changes and the callbacks passed to the constructor. Update reads the
 * first player and first map entity and stops if the player is dead. Unless invulnerability is
 * active, it then tests enemies, active pikes and arrows, calling onPlayerKilled on the first hit.
 * Afterwards each tracked item is tested with its own distance box and case, and picked-up items
 * are cleared from the map through block. The item set is filled when the system is added to the
 * engine, kept current by a listener, and emptied on removal.
 */
package com.renlano.engine.systems;

import core.MapperRegistry;

import resources.ResourceType;

import ecs.Components;
import ecs.Families;

import components.ActiveState;
import components.Bounds;
import components.GameMap;
import components.HealthState;
import components.ItemComponent;
import components.PikesComponent;
import components.PlayerComponent;
import components.PositionComponent;
import components.TileType;

import tracking.EventTracker;
import tracking.TrackerEvent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

import game.Game;
import game.Inventory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CollisionSystem extends EntitySystem {
   private final Game game;
   /**
    * Runs on the first hazard hit, after which update returns, so it fires at most once per frame.
    */
   private final Runnable onPlayerKilled;
   /**
    * Called when picking up a door or key leaves the level solvable, according to PathFindSystem,
    * from that item's tile.
    */
   private final Runnable onPathOpen;
   private final Runnable onExit;
   private final Runnable onComplete;
   /**
    * Its iterator walks a snapshot, so entities removed while update loops over the items do not
    * disturb the loop.
    */
   private final CopyOnWriteArraySet<Entity> items = new CopyOnWriteArraySet<>();
   /**
    * Keeps the item listener under the item-family key so removedFromEngine can find and
    * unregister it.
    */
   private final HashMap<Family, EntityListener> listeners = new HashMap<>();

   // removes the entity from its map tile, spawns dust there and removes it from the engine
   private final void block(Entity block, GameMap map) {
      MapperRegistry registry = Components.registry;
      PositionComponent position = (PositionComponent) Components.positionMapper().get(block);

      PositionComponent tilePosition = (PositionComponent) Components.positionMapper().get(block);
      int column = (int)(tilePosition.getX() / (float) map.tileWidth);
      int row = (int)(tilePosition.getY() / (float) map.tileHeight);
      // Example: with 32-pixel tiles, an item at (96, 64) clears tiles[3][2].
      map.tiles[column][row] = null;

      // StartDustSystem has to be on the same engine, because its lookup result is used without a
      // check.
      StartDustSystem sys = this.getEngine().getSystem(StartDustSystem.class);
      sys.spawnDust(position.getX(), position.getY(), map.tileWidth, map.tileHeight);

      this.getEngine().removeEntity(block);
   }

   /**
    * Tests an axis-aligned box and is true only when both the x and y distances are strictly below
    * the given limits, so a distance equal to dX does not count. Example: positions 10 apart in x
    * with equal y and dX = 32/3 ≈ 10.67 give true.
    */
   private final boolean isWithin(Entity entity, PositionComponent position, float dX, float dY) {

      MapperRegistry registry = Components.registry;
      PositionComponent entityPosition = (PositionComponent) Components.positionMapper().get(entity);
      return Math.abs(entityPosition.getX() - position.getX()) < dX
              && Math.abs(entityPosition.getY() - position.getY()) < dY;
   }

   @Override
   public final void update(float deltaTime) {

      super.update(deltaTime);
      Engine engine = this.getEngine();
      ImmutableArray playerEntities = engine.getEntitiesFor(Families.INSTANCE.getPlayerFamily());
      // Assumes at least one player entity and one map entity exist, since index 0 of each family
      // is read directly.
      Entity playerEntity = (Entity) playerEntities.get(0);

      MapperRegistry registry = Components.registry;
      PlayerComponent player = (PlayerComponent) Components.playerMapper().get(playerEntity);

      ImmutableArray mapEntities = this.getEngine().getEntitiesFor(Families.MAP_FAMILY);
      GameMap map = (GameMap) Components.gameMapMapper().get((Entity) mapEntities.get(0));

      // A dead player gets no further checks this frame, item pickups included.
      if (player.getState() == HealthState.DEAD) {
         return;
      }

      Inventory inventory = this.game.profile.getInventory();
      PositionComponent playerPosition = (PositionComponent) Components.positionMapper().get(playerEntity);

      // hazards are ignored while the player is invulnerable
      if (!(PlayerComponent.invulnerability > 0.0F)) {
         // check collision with enemies
         Family family = Families.INSTANCE.getEnemyFamily();
         Iterator iterator = this.getEngine().getEntitiesFor(family).iterator();

         while(iterator.hasNext()) {
            Entity enemy = (Entity)iterator.next();

            // The enemy box reaches a third of a tile each way, for example about 10.67 on a
            // 32-pixel tile.
            float border = 3;
            if (this.isWithin(enemy, playerPosition, map.tileWidth / border, map.tileHeight / border)) {
               this.onPlayerKilled.run();
               return;
            }
         }

         // check collision with pikes
         family = Families.INSTANCE.getPikesFamily();
         iterator = this.getEngine().getEntitiesFor(family).iterator();

         while(iterator.hasNext()) {
            Entity pikes = (Entity)iterator.next();
            MapperRegistry pikesRegistry = Components.registry;
            // Inactive pikes are skipped; active ones kill within half a tile in x but only a
            // tenth of a tile in y.
            if (((PikesComponent) Components.pikesMapper().get(pikes)).getState() == ActiveState.INACTIVE) {
               continue;
            }

            if (this.isWithin(pikes, playerPosition, map.tileWidth / 2.0F, map.tileHeight / 10.0F)) {
               this.onPlayerKilled.run();
               return;
            }
         }

         // check arrow collisions
         family = Families.INSTANCE.getArrowFamily();
         iterator = this.getEngine().getEntitiesFor(family).iterator();

         while(iterator.hasNext()) {
            Entity arrow = (Entity)iterator.next();

            MapperRegistry arrowRegistry = Components.registry;
            Bounds bounds = (Bounds) Components.boundsMapper().get(arrow);
            // The arrow box grows with the arrow's own bounds. Example: a 16×8 arrow on 32-pixel
            // tiles gives dX = 8 + 10.67 ≈ 18.67 and dY = 4 + 15.24 ≈ 19.24.
            if (this.isWithin(arrow, playerPosition, bounds.getWidth() / 2.0F + map.tileWidth / 3.0F, bounds.getHeight() / 2.0F + map.tileWidth / 2.1F)) {
               this.onPlayerKilled.run();
               return;
            }
         }
      }

      // Items are handled even while invulnerable, and entities without an item component are
      // skipped.
      for (Entity entity : this.items) {
         MapperRegistry itemRegistry = Components.registry;
         if (Components.itemMapper().get(entity) != null) {
            TileType item = ((ItemComponent) Components.itemMapper().get(entity)).getType();
            Runnable callback;
            // The case comes from WhenMappings via the item type's ordinal; a null type, or an
            // ordinal the table leaves at 0, falls to default and is ignored.
            switch (item == null ? -1 : WhenMappings.$SwitchMap$components$TileType[item.ordinal()]) {
               // Cases 4 and 5 share one pickup path: COIN adds a coin, and any other type
               // reaching this path adds a diamond.
               case 4:
               case 5: {
                  float border = 3;
                  if (this.isWithin(entity, playerPosition, (float) map.tileWidth / border, (float) map.tileWidth / border)) {
                     if (item == TileType.COIN) {
                        // Replays skip the inventory change but still play the sound, vibrate and
                        // send the tracker event.
                        if (!this.game.profile.isReplay()) {
                           inventory.add(ResourceType.COIN, 1);
                        }
                        this.game.playSound("coin");
                        this.game.vibrate(15L, 7L, 15L, 7L, 15L);
                        EventTracker tracker = this.game.tracker;
                        TrackerEvent event = new TrackerEvent(5);
                        event.setResource(ResourceType.COIN);
                        tracker.track(event);
                     } else {
                        if (!this.game.profile.isReplay()) {
                           inventory.add(ResourceType.DIAMOND, 1);
                        }
                        this.game.playSound("diamond");
                        this.game.vibrate(10L, 5L, 10L, 5L, 10L, 5L, 10L);
                        EventTracker tracker = this.game.tracker;
                        TrackerEvent event = new TrackerEvent(5);
                        event.setResource(ResourceType.DIAMOND);
                        tracker.track(event);
                     }

                     this.block(entity, map);
                     player.collect(item);
                  }
                  // Every case ends with continue, so callback.run after the switch is reached
                  // only through a break.
                  continue;
               }
               case 6: {
                  // The door box is nearly a whole tile, two units short each way, which is wider
                  // than the other pickups use.
                  if (
                     this.isWithin(entity, playerPosition, map.tileWidth - 2, map.tileHeight - 2)) {
                     EventTracker tracker = this.game.tracker;
                     TrackerEvent event = new TrackerEvent(11);
                     Integer id = ((ItemComponent) Components.itemMapper().get(entity)).getId();

                     event.putInt("id", id);
                     tracker.track(event);

                     this.game.playSound("door");
                     this.game.vibrate(10L, 5L, 10L);
                     this.block(entity, map);

                     id = ((ItemComponent) Components.itemMapper().get(entity)).getId();
                     player.openDoor(id);

                     PositionComponent entityPosition = (PositionComponent) Components.positionMapper().get(entity);
                     int x = (int) (entityPosition.getX() / map.tileWidth);
                     int y = (int) (entityPosition.getY() / map.tileHeight);
                     PathFindSystem sys = this.getEngine().getSystem(PathFindSystem.class);
                     // Solvability is checked from the door's own tile, and onPathOpen is run
                     // directly here rather than through the break path.
                     if (sys.isLevelSolvable(x, y)) {
                        this.onPathOpen.run();
                     }
                  }
                  continue;
               }
               case 7: {
                  float border = 3;
                  if (this.isWithin(entity, playerPosition, map.tileWidth / border, map.tileWidth / border)) {
                     this.game.playSound("door");
                     this.game.vibrate(10L, 5L, 10L);

                     // onExit runs before the exit entity is removed, and the exit's map tile is
                     // not cleared, unlike the pickups that go through block.
                     this.onExit.run();
                     this.getEngine().removeEntity(entity);
                  }
                  continue;
               }
               case 1: {
                  float border = 3;
                  if (this.isWithin(entity, playerPosition, map.tileWidth / border, map.tileWidth / border)) {
                     EventTracker tracker = this.game.tracker;
                     TrackerEvent event = new TrackerEvent(5);
                     event.putString("chest", "collection");
                     tracker.track(event);

                     this.game.playSound("key");
                     this.game.vibrate(20L, 5L, 10L, 5L, 5L);

                     this.block(entity, map);
                     // onComplete may be null; in that case the case continues and no callback
                     // runs.
                     callback = this.onComplete;
                     if (callback != null) {
                        break;
                     }
                  }
                  continue;
               }
               case 3: {
                  float border = 3;
                  if (this.isWithin(entity, playerPosition, (float) map.tileWidth / border, (float) map.tileWidth / border)) {
                     this.block(entity, map);
                     this.game.playSound("pickaxe");
                     this.game.vibrate(20L, 5L, 10L, 5L);
                     player.addPickaxe();
                  }
                  continue;
               }
               case 2: {
                  float border = 3;
                  if (this.isWithin(entity, playerPosition, map.tileWidth / border, map.tileWidth / border)) {
                     EventTracker tracker = this.game.tracker;
                     TrackerEvent event = new TrackerEvent(6);
                     Integer id = ((ItemComponent) Components.itemMapper().get(entity)).getId();
                     event.putInt("id", id);
                     tracker.track(event);

                     this.game.playSound("key");
                     this.game.vibrate(20L, 5L, 10L, 5L, 5L);

                     this.block(entity, map);

                     id = ((ItemComponent) Components.itemMapper().get(entity)).getId();
                     // Example: a key at (100, 40) on 32-pixel tiles is checked for solvability
                     // from tile (3, 1).
                     player.addKey(id);

                     PositionComponent entityPosition = (PositionComponent) Components.positionMapper().get(entity);
                     int x = (int) (entityPosition.getX() / (float) map.tileWidth);
                     int y = (int) (entityPosition.getY() / (float) map.tileHeight);

                     PathFindSystem sys = this.getEngine().getSystem(PathFindSystem.class);
                     if (sys.isLevelSolvable(x, y)) {
                        callback = this.onPathOpen;
                        break;
                     }
                  }
                  continue;
               }
               default:
                  continue;
            }

            callback.run();
         }
      }

   }

   @Override
   public final void addedToEngine(Engine engine) {
      super.addedToEngine(engine);

      CopyOnWriteArraySet<Entity> items = this.items;
      EntityListener listener = new SetEntityListener(items);

      Family itemFamily = Families.INSTANCE.getItemFamily();
      Iterator iterator = engine.getEntitiesFor(itemFamily).iterator();

      while(iterator.hasNext()) {
         Entity entity = (Entity)iterator.next();
         items.add(entity);
      }

      // Registered without a family, so the listener hears about every entity the engine adds or
      // removes; the item-component check in update filters out the rest.
      engine.addEntityListener(listener);
      HashMap<Family, EntityListener> listeners = this.listeners;
      itemFamily = Families.INSTANCE.getItemFamily();
      // Stored under the item-family key, which removedFromEngine uses to look it up again.
      listeners.put(itemFamily, listener);
   }

   @Override
   public final void removedFromEngine(Engine engine) {
      super.removedFromEngine(engine);

      CopyOnWriteArraySet<Entity> items = this.items;
      HashMap<Family, EntityListener> listeners = this.listeners;
      Families families = Families.INSTANCE;

      Family itemFamily = families.getItemFamily();
      // Skips unregistering when no listener is stored, for example on a second removal.
      if (listeners.get(itemFamily) != null) {
         engine.removeEntityListener(this.listeners.get(families.getItemFamily()));
      }

      itemFamily = families.getItemFamily();
      listeners.remove(itemFamily);
      // Clearing the set lets a later re-attach start again from the engine's current items.
      items.clear();
   }

   /**
    * onComplete is checked for null before use, while the other three callbacks are run without a
    * check.
    */
   public CollisionSystem(Game game, Runnable onPlayerKilled, Runnable onPathOpen, Runnable onExit, Runnable onComplete) {
      this.game = game;
      this.onPlayerKilled = onPlayerKilled;
      this.onPathOpen = onPathOpen;
      this.onExit = onExit;
      this.onComplete = onComplete;
   }

   /**
    * Maps {@link TileType} ordinals to the branches of {@link CollisionSystem#update(float)}.
    */
   private static final class WhenMappings {
      /**
       * Indexed by TileType ordinal; entries not set below stay 0, which matches no case label.
       */
      public static final int[] $SwitchMap$components$TileType;

      static {
         int[] mapping = new int[TileType.values().length];
         mapping[9] = 1;
         mapping[0] = 2;
         mapping[10] = 3;
         mapping[1] = 4;
         mapping[2] = 5;
         mapping[3] = 6;
         mapping[8] = 7;
         $SwitchMap$components$TileType = mapping;
      }
   }
}
