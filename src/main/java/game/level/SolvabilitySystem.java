/*
 * Measures tile distances with a breadth-first flood over the level's TileMap to decide whether a
 * level is deadlocked, whether one tile reaches another, and which steps lead there. resetGrid
 * must run before each flood so that unreached cells read -1. flood then fills distances from a
 * start tile at 1, and isDeadEnd, findSwitches and buildPath all read those distances. The level
 * is the TileMap of the first tile-map entity, and the player is the first player-animation
 * entity.
 */
package game.level;

import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.SwitchPhase;
import app.component.TileFlag;
import app.component.TileMap;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityFamilies;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Floods outward from a tile. A level is deadlocked when nothing reached holds an exit, a key
 * or a door, and no block can still be pushed from a reached tile.
 */
public class SolvabilitySystem extends EntitySystem {
	/**
	 * Teleport keys used by buildPath; cleared in resetGrid.
	 */
	private final Set visited = new HashSet();
	private final LinkedList queue = new LinkedList();
	/**
	 * Distance per cell: -1 means unreached and 1 is the flood start. Starts at 64 by 64 and is
	 * enlarged by resetGrid for bigger levels.
	 */
	private int[][] distances = new int[64][64];
	/**
	 * Read only for its bounds in enqueue, so its size must follow that of distances.
	 */
	private GridNode[][] nodes = new GridNode[64][64];

	public SolvabilitySystem() {
		for (int i = 0; i < 64; i++) {
			for (int j = 0; j < 64; j++) {
				nodes[i][j] = new GridNode(this, i, j, 0);
			}
		}
	}

	/**
	 * Breadth-first flood from the given tile: each cell keeps its smallest queued distance and
	 * queues its four neighbours at dist + 1. With filterBlocks true, switch doors whose key is in
	 * labels count as open.
	 */
	private void flood(int finishX, int finishY, boolean filterBlocks, Collection labels) {
		enqueue(finishX, finishY, 1);
		TileMap level = getLevel();
		if (level == null) return;
		Entity player = getEngine().getEntitiesFor(EntityFamilies.PLAYER_ANIMATIONS).get(0);
		PlayerAnimation playerAnimation = ComponentMappers.playerAnimation.get(player);
		while (!queue.isEmpty()) {
			GridNode node = (GridNode) queue.poll();
			int x = node.col;
			int y = node.row;
			int dist = node.dist;
			// Walls, push and stone blocks, and closed switch doors never get a distance.
			if ((level.getType(x, y) == ItemType.SWITCHDOOR && (!filterBlocks
					|| !labels.contains(level.getTeleportKey(x, y)))
					&& ComponentMappers.switchTimer
							.get(level.getEntity(x, y)).getPhase() != SwitchPhase.OPENED)
					|| level.flags[x][y].contains(TileFlag.AIRBLOCK) || level.flags[x][y].contains(TileFlag.BLOCK)
					|| level.getType(x, y) == ItemType.PUSHBLOCK
					|| level.getType(x, y) == ItemType.STONEBLOCK) {
				continue;
			}
			// A door is reached only with a key and is not passed through
			if (level.getType(x, y) == ItemType.DOOR) {
				// The door gets a distance only when the player's getSteps for its key is
				// positive, and it never queues neighbours.
				if (playerAnimation.getSteps(level.getTeleportKey(x, y)) > 0) {
					if (distances[x][y] <= dist && distances[x][y] != -1)
						continue;
					distances[x][y] = dist;
				}
				continue;
			}
			// A cell already reached at an equal or smaller distance is skipped, so a re-queued
			// cell does no further work.
			if (distances[x][y] <= dist && distances[x][y] != -1)
				continue;
			distances[x][y] = dist;
			dist++;
			if (y + 1 < level.height)
				enqueue(x, y + 1, dist);
			if (y - 1 >= 0)
				enqueue(x, y - 1, dist);
			if (x + 1 < level.width)
				enqueue(x + 1, y, dist);
			if (x - 1 >= 0)
				enqueue(x - 1, y, dist);
			// Every other teleport from getTeleports is queued at the neighbours' distance, so a
			// jump costs one step like a move; the teleport's own cell is skipped by comparing
			// tile indices.
			if (level.getType(x, y) == ItemType.TELEPORT) {
				level.getTeleportKey(x, y);
				for (Entity other : level.getTeleports(x, y)) {
					VectorComponent position = ComponentMappers.vector.get(other);
					if ((int) position.getX() / level.tileWidth == x && (int) position.getY() / level.tileHeight == y)
						continue;
					queue.add(new GridNode(this, (int) position.getX() / level.tileWidth,
							(int) position.getY() / level.tileHeight, dist));
				}
			}
		}
	}

	/**
	 * Marks every level cell unreached, growing both arrays when the level exceeds them; cells
	 * beyond the level keep their old values.
	 */
	private void resetGrid() {
		TileMap level = getLevel();
		visited.clear();
		if (level == null)
			return;
		if (distances == null || distances.length < level.width || distances[0].length < level.height) {
			distances = new int[level.width][level.height];
			nodes = new GridNode[level.width][level.height];
			for (int i = 0; i < level.width; i++) {
				for (int j = 0; j < level.height; j++) {
					nodes[i][j] = new GridNode(this, i, j, 0);
				}
			}
		}
		for (int i = 0; i < level.width; i++) {
			for (int j = 0; j < level.height; j++) {
				distances[i][j] = -1;
			}
		}
	}

	/**
	 * Cells outside the nodes array are dropped.
	 */
	private void enqueue(int x, int y, int dist) {
		if (x >= this.nodes.length || x < 0 || y >= this.nodes[0].length || y < 0)
			return;
		// A node of its own, so a cell queued twice keeps the distance of each entry.
		GridNode node = new GridNode(this, x, y, dist);
		queue.add(node);
	}

	/**
	 * Collects the keys of switches the last flood reached (distance above 0); returns an empty
	 * list without a level.
	 */
	private List findSwitches() {
		List labels = new ArrayList();
		TileMap level = getLevel();
		for (int i = 0; i < (level != null ? level.width : 0); i++) {
			for (int j = 0; j < level.height; j++) {
				if (level.getType(i, j) == ItemType.SWITCH && distances[i][j] > 0) {
					labels.add(level.getTeleportKey(i, j));
				}
			}
		}
		return labels;
	}

	private TileMap getLevel() {
		ImmutableArray tiles = getEngine().getEntitiesFor(EntityFamilies.TILE_MAPS);
		if (tiles.size() != 0) {
			return ComponentMappers.tileMap.get((Entity) tiles.get(0));
		}
		return null;
	}

	/**
	 * True when no reached cell holds an exit flag, key or door, and no unreached block could
	 * still move. A push block counts as movable if one side is passable and allows standing while
	 * the opposite side was reached; for example, a block at (5,3) with (6,3) free and (4,3)
	 * reached. A stone block counts if any neighbour is passable.
	 */
	private boolean isDeadEnd() {
		TileMap level = getLevel();
		if (level == null)
			return true;
		for (int i = 0; i < level.width; i++) {
			for (int j = 0; j < level.height; j++) {
				ItemType type = level.getType(i, j);
				if (distances[i][j] > 0) {
					if (level.flags[i][j].contains(TileFlag.EXIT)) return false;
					if (type == ItemType.KEY) return false;
					if (type == ItemType.DOOR) return false;
				} else {
					if (type == ItemType.PUSHBLOCK) {
						if (level.isPassable(i + 1, j)
								&& level.allowsStanding(level.getType(i + 1, j))) {
							if (i - 1 >= 0 && distances[i - 1][j] > 0) return false;
						}
						if (level.isPassable(i - 1, j)
								&& level.allowsStanding(level.getType(i - 1, j))
								&& i + 1 < level.width) {
							if (distances[i + 1][j] > 0) return false;
						}
					} else if (type == ItemType.STONEBLOCK) {
						if (level.isPassable(i + 1, j) ||
								level.isPassable(i - 1, j) ||
								level.isPassable(i, j - 1) ||
								level.isPassable(i, j + 1)) return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * The first flood treats switch doors as closed unless already open. If switches were reached,
	 * it floods again with their doors open, and once more if that reaches further switches. Any
	 * exception counts as deadlocked.
	 */
	boolean isDeadlocked(int finishX, int finishY) {
		try {
			resetGrid();
			flood(finishX, finishY, false, null);
			if (!isDeadEnd())
				return false;
			// The switches reached with their doors closed decide which doors the second flood
			// opens.
			List labels = findSwitches();
			if (labels.size() > 0) {
				resetGrid();
				flood(finishX, finishY, true, labels);
				List otherSwitches = findSwitches();
				// A longer switch list means the opened doors led to more switches, so one more
				// flood runs with those.
				if (otherSwitches.size() > labels.size()) {
					resetGrid();
					flood(finishX, finishY, true, otherSwitches);
				}
				return isDeadEnd();
			}
		} catch (Exception e) {
		}
		// Reached when the first flood is a dead end and no switch was reached, or after an
		// exception.
		return true;
	}

	/**
	 * Floods from (col,row) and tests whether the finish tile got a distance.
	 */
	boolean isReachable(int col, int row, int finishX, int finishY) {
		resetGrid();
		flood(col, row, false, null);
		return distances[finishX][finishY] > 0;
	}

	/**
	 * Walks from (col,row) down the distances of the last flood, each time to a passable neighbour
	 * whose distance is one less, checked right, left, up, then down. Steps are prepended, so the
	 * list ends at (col,row); coordinates are pixels, tile index times tile size.
	 */
	LinkedList buildPath(int finishX, int finishY, int col, int row) {
		LinkedList list = new LinkedList();
		TileMap level = getLevel();
		if (level == null)
			return list;
		list.addFirst(new PathStep(level.tileWidth * col, level.tileHeight * row, false));
		int dist = distances[col][row];
		int nx = col;
		int ny = row;
		do {
			PathStep step;
			// When no neighbour matches and no teleport applies, dist still drops, so the loop
			// ends once dist reaches 1.
			dist--;
			if (nx + 1 < level.width && distances[nx + 1][ny] == dist
					&& level.isPassable(nx + 1, ny)) {
				step = new PathStep(level.tileWidth * (nx + 1), level.tileHeight * ny, false);
				nx++;
			} else if (nx - 1 >= 0 && distances[nx - 1][ny] == dist
					&& level.isPassable(nx - 1, ny)) {
				step = new PathStep(level.tileWidth * (nx - 1), level.tileHeight * ny, false);
				nx--;
			} else if (ny + 1 < level.height && distances[nx][ny + 1] == dist
					&& level.isPassable(nx, ny + 1)) {
				step = new PathStep(level.tileWidth * nx, level.tileHeight * (ny + 1), false);
				ny++;
			} else if (ny - 1 >= 0 && distances[nx][ny - 1] == dist
					&& level.isPassable(nx, ny - 1)) {
				step = new PathStep(level.tileWidth * nx, level.tileHeight * (ny - 1), false);
				ny--;
			} else {
				// A teleport whose partner holds the expected distance is jumped. Its key is noted
				// in visited, the step on this tile is flagged because, walking the list forward,
				// it is reached by jumping from the partner, and the partner's step is prepended
				// next.
				if (level.getType(nx, ny) == ItemType.TELEPORT) {
					for (Entity other : level.getTeleports(nx, ny)) {
						VectorComponent position = ComponentMappers.vector.get(other);
						int otherX = (int) position.getX() / level.tileWidth;
						int otherY = (int) position.getY() / level.tileHeight;
						if (distances[otherX][otherY] != dist)
							continue;
						PathStep teleport = null;
						visited.add(level.getTeleportKey(nx, ny));
						if (list.size() > 0) {
							((PathStep) list.getFirst()).teleports = true;
							teleport = new PathStep(level.tileWidth * otherX, level.tileHeight * otherY,
									false);
						} else {
							teleport = new PathStep(level.tileWidth * otherX, level.tileHeight * otherY,
									true);
						}
						list.addFirst(teleport);
						nx = otherX;
						ny = otherY;
						break;
					}
				}
				continue;
			}
			list.addFirst(step);
		} while (dist > 1 && (((PathStep) list.getFirst()).x != level.tileWidth * finishX
				|| ((PathStep) list.getFirst()).y != level.tileHeight * finishY));
		// If the start tile is a teleport whose key was not used on the way, a final flagged step
		// to nextTeleport's tile is appended.
		if (level.getType(col, row) == ItemType.TELEPORT
				&& !visited.contains(level.getTeleportKey(col, row))) {
			Entity other = level.nextTeleport(col, row);
			VectorComponent position = ComponentMappers.vector.get(other);
			int otherX = (int) position.getX() / level.tileWidth;
			int otherY = (int) position.getY() / level.tileHeight;
			list.addLast(new PathStep(otherX * level.tileWidth, otherY * level.tileHeight, true));
		}
		return list;
	}

}
