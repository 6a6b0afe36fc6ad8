/*
 * Finds which grid cells the player can reach from a start cell, using a breadth-first wave over
 * the tiles of the first map entity, and turns the result into a path in pixel coordinates.
 * resetGrid and floodFill, run together by canReach and isLevelSolvable, fill the shared distances
 * grid with step counts: 1 at the start and -1 where no cell was reached. tracePath reads that
 * grid back from a target, so a fill from the same start must come first. Switch doors, key doors
 * and linked teleports change which cells the wave enters.
 */
package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.Families;

import X0.DoorComponent;
import X0.DoorState;
import X0.GameMap;
import X0.PlayerComponent;
import X0.PositionComponent;
import X0.TileFlag;
import X0.TileType;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import k1.Pair;
import k1.Triple;

public final class PathFindSystem extends EntitySystem {
   /**
    * Smallest side length of both grids; resetGrid grows them when a map is wider or taller than
    * this.
    */
   private final int gridSize = 64;
   /**
    * Tile ids of the teleports tracePath stepped back through; only resetGrid clears it, so
    * several traces after one fill share it.
    */
   private final HashSet usedTeleports = new HashSet();
   /**
    * Holds the shared WavePoint objects, one per cell, so queuing a cell again overwrites the
    * distance that a pending entry for that cell will report.
    */
   private final LinkedList queue = new LinkedList();
   /**
    * Indexed [x][y]; -1 means not reached, and any other value is the step count from the start,
    * where the start is 1.
    */
   private int[][] distances;
   private WavePoint[][] wavePoints;

   public PathFindSystem() {
      // Both grids start at 64 by 64, and every distance starts at -1 (not reached).
      int[][] arr = new int[64][];

      for(int i = 0; i < 64; ++i) {
         int size = this.gridSize;
         int[] arr1 = new int[size];

         for(int j = 0; j < size; ++j) {
            arr1[j] = -1;
         }

         arr[i] = arr1;
      }

      this.distances = arr;
      int rows = this.gridSize;
      WavePoint[][] points = new WavePoint[rows][];

      for(int i = 0; i < rows; ++i) {
         int cols = this.gridSize;
         WavePoint[] arr2 = new WavePoint[cols];
         int j = 0;

         while(j < cols) {
            arr2[j] = new WavePoint(i, j);
            ++j;
         }

         points[i] = arr2;
      }

      this.wavePoints = points;
   }

   // Breadth-first wave from the start cell; every reached cell stores its step count in distances.
   private final void floodFill(int startX, int startY, Collection activatedSwitches) {
      // The start cell enters with distance 1, so each reached cell holds a value above zero,
      // which is what canReach and the later checks test.
      this.enqueueWave(startX, startY, 1);
      GameMap map = this.getMap();
      if (map == null) {
         return;
      }

      Game game = Components.game;
      // Door access depends on the key counts of the first entity in the player family.
      Component component = Components.getPLAYER_COMPONENT().get((Entity)this.getEngine().getEntitiesFor(Families.Companion.getPLAYER_FAMILY()).get(0));
      PlayerComponent player = (PlayerComponent)component;

      while(!this.queue.isEmpty()) {
         WavePoint wave = (WavePoint)this.queue.poll();
         Triple triple = new Triple(wave.getRow(), wave.getCol(), wave.getDistance());
         int x = ((Number)triple.a()).intValue();
         int y = ((Number)triple.b()).intValue();
         int distance = ((Number)triple.c()).intValue();
         // A switch door whose switch was not reached can only be passed when it is already open.
         if (map.getTileType(x, y) == TileType.SWITCHDOOR && !activatedSwitches.contains(map.getTileId(x, y))) {
            game = Components.game;
            if (((DoorComponent)Components.getDOOR_COMPONENT().get(map.getTileEntity(x, y))).getState() != DoorState.OPENED) {
               continue;
            }
         }

         // Cells flagged AIRBLOCK or BLOCK, and push or stone blocks, are never entered or given a
         // distance.
         if (!map.tileFlags[x][y].contains(TileFlag.AIRBLOCK) && !map.tileFlags[x][y].contains(TileFlag.BLOCK) && map.getTileType(x, y) != TileType.PUSHBLOCK && map.getTileType(x, y) != TileType.STONEBLOCK) {
            if (map.getTileType(x, y) == TileType.DOOR) {
               // A door is only reached with a matching key, and the wave does not go through it.
               if (player.getKeyCount(map.getTileId(x, y)) > 0 && (this.distances[x][y] > distance || this.distances[x][y] == -1)) {
                  this.distances[x][y] = distance;
               }
            } else if (this.distances[x][y] > distance || this.distances[x][y] == -1) {
               this.distances[x][y] = distance;
               ++distance;
               // Neighbours are bounded by the map's width and height, not by the size of the
               // arrays.
               if (y + 1 < map.height) {
                  this.enqueueWave(x, y + 1, distance);
               }

               if (y - 1 >= 0) {
                  this.enqueueWave(x, y - 1, distance);
               }

               if (x + 1 < map.width) {
                  this.enqueueWave(x + 1, y, distance);
               }

               if (x - 1 >= 0) {
                  this.enqueueWave(x - 1, y, distance);
               }

               if (map.getTileType(x, y) == TileType.TELEPORT) {
                  map.getTileId(x, y);

                  // Each linked teleport's pixel position is divided by the tile size to get its
                  // cell, e.g. (100, 64) with 32 by 32 tiles gives (3, 2). That cell is queued at
                  // the same cost as a neighbour, and a link back to this same cell is skipped.
                  for(Entity teleport : (List<Entity>)map.getLinkedTeleports(x, y)) {
                     game = Components.game;
                     Component positionComponent = Components.getPOSITION_COMPONENT().get(teleport);
                     PositionComponent position = (PositionComponent)positionComponent;
                     Pair pair = new Pair((int)position.getX() / map.tileWidth, (int)position.getY() / map.tileHeight);
                     int targetX = ((Number)pair.a()).intValue();
                     int targetY = ((Number)pair.b()).intValue();
                     if (targetX == x && targetY == y) {
                        continue;
                     }

                     this.enqueueWave(targetX, targetY, distance);
                  }
               }
            }
         }
      }
   }

   private final GameMap getMap() {
      // Gathers the map component of each map-family entity and returns the first one, or null
      // when there is none, in which case every caller returns early.
      Iterable entities = this.getEngine().getEntitiesFor(Families.MAP_FAMILY);
      ArrayList maps = new ArrayList(l1.e.a(entities));

      for(Entity entity : (Iterable<Entity>)entities) {
         Game game = Components.game;
         maps.add((GameMap)Components.getMAP_COMPONENT().get(entity));
      }

      return (GameMap)(maps.isEmpty() ? null : maps.get(0));
   }

   // Walks back from the target along decreasing distances until the start is reached.
   public final LinkedList tracePath(int fromX, int fromY, int toX, int toY) {
      TileType teleport = TileType.TELEPORT;
      LinkedList path = new LinkedList();
      GameMap map = this.getMap();
      if (map != null) {
         // The target goes in first and each later step is put in front of it, so the finished
         // list runs from start to target in pixel coordinates.
         path.addFirst(this.createPathPoint(map, toX, toY, false));
         // i starts at the target's stored distance; if the target was not reached, i is -1 and
         // one pass leaves only the target in the list.
         Triple triple = new Triple(toX, toY, this.distances[toX][toY]);
         int x = ((Number)triple.a()).intValue();
         int y = ((Number)triple.b()).intValue();
         int i = ((Number)triple.c()).intValue();

         search:
         do {
            --i;
            // Each pass lowers i by one and steps to the first passable neighbour that holds i,
            // checked in the order +x, -x, +y, -y.
            if (x + 1 < map.width && this.distances[x + 1][y] == i && map.isPassable(x + 1, y)) {
               ++x;
               path.addFirst(this.createPathPoint(map, x, y, false));
            } else if (x - 1 >= 0 && this.distances[x - 1][y] == i && map.isPassable(x - 1, y)) {
               --x;
               path.addFirst(this.createPathPoint(map, x, y, false));
            } else if (y + 1 < map.height && this.distances[x][y + 1] == i && map.isPassable(x, y + 1)) {
               ++y;
               path.addFirst(this.createPathPoint(map, x, y, false));
            } else if (y - 1 >= 0 && this.distances[x][y - 1] == i && map.isPassable(x, y - 1)) {
               --y;
               path.addFirst(this.createPathPoint(map, x, y, false));
            } else if (map.getTileType(x, y) == teleport) {
               // Step back through the linked teleport that lies one step closer to the start.
               Iterator iterator = map.getLinkedTeleports(x, y).iterator();
               int targetX;
               int targetY;
               do {
                  // If no linked teleport holds i, nothing is added and control goes to the loop
                  // condition with i already lowered.
                  if (!iterator.hasNext()) {
                     continue search;
                  }

                  Entity entity = (Entity)iterator.next();
                  Game game = Components.game;
                  PositionComponent position = (PositionComponent)Components.getPOSITION_COMPONENT().get(entity);
                  targetX = (int)position.getX() / map.tileWidth;
                  targetY = (int)position.getY() / map.tileHeight;
               } while(this.distances[targetX][targetY] != i);

               // Recording the id stops the check after the loop from adding a jump through a
               // teleport that the path already used.
               this.usedTeleports.add(map.getTileId(x, y));
               PathPoint pathPoint;
               if (path.size() > 0) {
                  ((PathPoint)path.getFirst()).markImportant();
                  pathPoint = this.createPathPoint(map, targetX, targetY, false);
               } else {
                  pathPoint = this.createPathPoint(map, targetX, targetY, true);
               }

               path.addFirst(pathPoint);
               y = targetY;
               x = targetX;
            }
         } while(i > 1 && (((PathPoint)path.getFirst()).getX() != map.tileWidth * fromX || ((PathPoint)path.getFirst()).getY() != map.tileHeight * fromY));

         // A target that stands on an unused teleport gets one more important point at the next
         // teleport's cell, snapped to the tile grid: x = 100.7 with tileWidth 32 gives 100 / 32 *
         // 32 = 96.
         if (map.getTileType(toX, toY) == teleport && !this.usedTeleports.contains(map.getTileId(toX, toY))) {
            Game game = Components.game;
            PositionComponent nextTeleport = (PositionComponent)Components.getPOSITION_COMPONENT().get(map.getNextTeleport(toX, toY));
            path.addLast(new PathPoint((int)nextTeleport.getX() / map.tileWidth * map.tileWidth, (int)nextTeleport.getY() / map.tileHeight * map.tileHeight, true));
         }
      }

      return path;
   }

   // True when no exit, key, door or movable block can be reached with the current distances.
   private final boolean isLevelSafe() {
      GameMap map = this.getMap();
      if (map == null) {
         // With no map there is nothing to reach, so the check passes.
         return true;
      } else {
         int x = 0;

         for(int width = map.width; x < width; ++x) {
            int y = 0;

            for(int height = map.height; y < height; ++y) {
               TileType type = map.getTileType(x, y);
               // A reached cell fails the check if it is an exit, a key or a door; a door only
               // gets a distance when the player holds a matching key.
               if (this.distances[x][y] > 0) {
                  if (map.tileFlags[x][y].contains(TileFlag.EXIT)) {
                     return false;
                  }

                  if (type == TileType.KEY || type == TileType.DOOR) {
                     return false;
                  }
               } else if (type == TileType.PUSHBLOCK) {
                  if (map.isPassable(x + 1, y) && map.isFree(x + 1, y) && x - 1 >= 0 && this.distances[x - 1][y] > 0) {
                     return false;
                  }

                  if (map.isPassable(x - 1, y) && map.isFree(x - 1, y) && x + 1 < map.width && this.distances[x + 1][y] > 0) {
                     return false;
                  }
               } else if (type == TileType.STONEBLOCK && (map.isPassable(x + 1, y) || map.isPassable(x - 1, y) || map.isPassable(x, y - 1) || map.isPassable(x, y + 1))) {
                  return false;
               }
            }
         }

         return true;
      }
   }

   private final void resetGrid() {
      // Clearing the traced teleports here keeps tracePath from carrying ids over from an earlier
      // fill.
      this.usedTeleports.clear();
      GameMap map = this.getMap();
      if (map == null) {
         return;
      }

      // When the arrays already cover the map, only its width by height region is set back to -1,
      // and cells outside it keep their values.
      if (this.distances.length >= map.width && this.distances[0].length >= map.height) {
         int x = 0;

         for(int width = map.width; x < width; ++x) {
            int y = 0;

            for(int height = map.height; y < height; ++y) {
               this.distances[x][y] = -1;
            }
         }
      } else {
         // Otherwise both grids are rebuilt with each side the larger of 64 and the map's side, so
         // an 80 by 50 map gives 80 by 64.
         int rows;
         if (this.gridSize >= map.width) {
            rows = this.gridSize;
         } else {
            rows = map.width;
         }

         int[][] arr = new int[rows][];

         for(int i = 0; i < rows; ++i) {
            int cols;
            if (this.gridSize >= map.height) {
               cols = this.gridSize;
            } else {
               cols = map.height;
            }

            int[] arr1 = new int[cols];

            for(int j = 0; j < cols; ++j) {
               arr1[j] = -1;
            }

            arr[i] = arr1;
         }

         this.distances = arr;
         int pointRows;
         if (this.gridSize >= map.width) {
            pointRows = this.gridSize;
         } else {
            pointRows = map.width;
         }

         WavePoint[][] points = new WavePoint[pointRows][];

         for(int i = 0; i < pointRows; ++i) {
            int size;
            if (this.gridSize >= map.height) {
               size = this.gridSize;
            } else {
               size = map.height;
            }

            WavePoint[] arr2 = new WavePoint[size];
            int j = 0;

            while(j < size) {
               arr2[j] = new WavePoint(i, j);
               ++j;
            }

            points[i] = arr2;
         }

         this.wavePoints = points;
      }

   }

   /**
    * Lists the tile id of each SWITCH cell the last fill reached. Two reached switches with the
    * same id add it twice, and a missing map gives an empty list.
    */
   private final List collectActivatedSwitches() {
      ArrayList activatedSwitches = new ArrayList();
      GameMap map = this.getMap();
      if (map == null) {
         return (List)activatedSwitches;
      } else {
         int x = 0;

         for(int width = map.width; x < width; ++x) {
            int y = 0;

            for(int height = map.height; y < height; ++y) {
               if (map.getTileType(x, y) == TileType.SWITCH && this.distances[x][y] > 0) {
                  activatedSwitches.add(Integer.valueOf(map.getTileId(x, y)));
               }
            }
         }

         return (List)activatedSwitches;
      }
   }

   /**
    * Turns a tile cell into its top-left pixel position: cell (3, 2) with 16 by 16 tiles gives
    * (48, 32).
    */
   private final PathPoint createPathPoint(GameMap map, int x, int y, boolean important) {
      return new PathPoint(x * map.tileWidth, y * map.tileHeight, important);
   }

   private final void enqueueWave(int x, int y, int distance) {
      // Cells outside the allocated grids, rather than the map, are dropped without notice; a kept
      // cell's shared WavePoint takes the new distance before it is queued.
      if (x < this.wavePoints.length && x >= 0 && y < this.wavePoints[0].length && y >= 0) {
         WavePoint point = this.wavePoints[x][y];
         point.setDistance(distance);
         this.queue.add(point);
      }

   }

   /**
    * Fills from the start with l1.k_2.c as the switch collection and reports whether the target
    * got a distance. The target must lie inside the grids, and the distances stay in place for
    * tracePath.
    */
   public final boolean canReach(int fromX, int fromY, int toX, int toY) {
      this.resetGrid();
      this.floodFill(fromX, fromY, (Collection)l1.k_2.c);
      return this.distances[toX][toY] > 0;
   }

   // True when the player stays stuck even after the reached switches open their doors; a failed check counts as stuck.
   public final boolean isLevelSolvable(int startX, int startY) {
      boolean result;
      try {
         this.resetGrid();
         this.floodFill(startX, startY, (Collection)l1.k_2.c);
         if (!this.isLevelSafe()) {
            return false;
         }

         // Switches reached in the first pass count as activated in the next pass, so their switch
         // doors let the wave through.
         List switches = this.collectActivatedSwitches();
         if (switches.isEmpty()) {
            return true;
         }

         this.resetGrid();
         this.floodFill(startX, startY, (Collection)switches);
         List moreSwitches = this.collectActivatedSwitches();
         // A third pass runs only if the second pass reached more switches than the first, e.g.
         // [5] and then [5, 7]; switches first reached in that third pass get no further pass.
         if (moreSwitches.size() > switches.size()) {
            this.resetGrid();
            this.floodFill(startX, startY, (Collection)moreSwitches);
         }

         result = this.isLevelSafe();
      } catch (Exception e) {
         return true;
      }

      return result;
   }

   /**
    * One queue entry per cell: row and col are fixed grid indices that floodFill uses as x and y,
    * and distance is overwritten on each enqueue.
    */
   private static final class WavePoint {
      private final int row;
      private final int col;
      private int distance;

      public WavePoint(int row, int col) {
         this.row = row;
         this.col = col;
         this.distance = 0;
      }

      public final int getDistance() {
         return this.distance;
      }

      public final int getRow() {
         return this.row;
      }

      public final int getCol() {
         return this.col;
      }

      public final void setDistance(int distance) {
         this.distance = distance;
      }
   }
}
