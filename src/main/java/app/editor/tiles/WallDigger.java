/*
 * Turns wall tiles into passages in place. carve clears a cell's active flag and marks it open,
 * then tries its carvable neighbours in random order, recursing until one carves. canCarve and
 * countNeighbors read the same arrays that carve writes, so each choice depends on every earlier
 * cut.
 */
package app.editor.tiles;

import java.util.ArrayList;
import java.util.Random;

/**
 * Carves open passages into the tile grid by randomized depth-first search, seeded for repeatable
 * output.
 */
class WallDigger {
	
	private Random random;
	/**
	 * An active tile is a wall; carving sets active to false.
	 */
	private TileMarker[][] tiles;

	/**
	 * True for cells already carved or excluded at the start; nothing sets it back to false.
	 */
	private boolean[][] open;

	private boolean carve(int x, int y) {
		
		if (!inBounds(x, y)) {
			if (open[x][y]) return false;
		}
				
		boolean can = canCarve(x, y);
		
		if (can) {
			this.open[x][y] = true;
			this.tiles[x][y].active = false;
		} else {
			return false;
		}

		ArrayList<GridPoint> list = new ArrayList<GridPoint>();
		if (canCarve(x+1, y)) list.add(new GridPoint(this, x+1, y));
		if (canCarve(x-1, y)) list.add(new GridPoint(this, x-1, y));
		if (canCarve(x, y+1)) list.add(new GridPoint(this, x, y+1));
		if (canCarve(x, y-1)) list.add(new GridPoint(this, x, y-1));

		// A dead end still counts as success, because this cell has already been carved.
		if (list.size() <= 0) return true;

		// Candidates are tried in random order, and the search stops at the first branch that
		// carves.
		while (list.size() > 0) {
			int index = random.nextInt(list.size());
			GridPoint gridPoint = list.get(index);
			list.remove(index);
			if (carve(gridPoint.x, gridPoint.y)) return true;
		}

		// Reached when every candidate was refused by its own carve call; this cell stays carved,
		// so the result is still true.
		return true;
	}

	boolean generate(TileMarker[][] tiles, int x, int y, int seed) {
		random = new Random(seed);
		this.tiles = tiles;
		// Cells with a neighbour weight under 5 start out marked open, which keeps carving away
		// from them.
		this.open = new boolean[tiles.length][tiles[0].length];
		for (int i=0; i<this.tiles.length; i++)
			for (int j=0; j<this.tiles[0].length; j++)
				open[i][j] = countNeighbors(i, j) < 5;
		// Returns false only when the start cell itself cannot be carved.
		return carve(x, y);
	}

	private boolean inBounds(int x, int y) {
		// Leaves out the outer ring: on a grid 10 wide only x 1 to 8 pass, so the border is never
		// carved.
		return !(x < 1 || y < 1 || x >= tiles.length - 1 || y >= tiles[0].length - 1);
	}

	private boolean isBlocked(int x, int y) {
		if (!inBounds(x, y)) return false;		
		return !tiles[x][y].active || open[x][y];
	}

	/**
	 * Refuses a cell if any 2x2 square containing it already has its other three cells blocked. It
	 * then needs a neighbour weight above 5, or wins a 1-in-100 roll, since only 99 passes.
	 */
	private boolean canCarve(int x, int y) {
		
		if (!inBounds(x, y) || open[x][y]) return false;
		
		if (isBlocked(x+1, y) && isBlocked(x+1, y+1) && isBlocked(x, y+1)) return false;
		if (isBlocked(x+1, y) && isBlocked(x+1, y-1) && isBlocked(x, y-1)) return false;

		if (isBlocked(x-1, y) && isBlocked(x-1, y+1) && isBlocked(x, y+1)) return false;
		if (isBlocked(x-1, y) && isBlocked(x-1, y-1) && isBlocked(x, y-1)) return false;
		
		// For example, walls on all four sides and none on the diagonals weigh 8 and pass; two
		// opposite side walls plus one diagonal weigh 5 and need the roll.
		return countNeighbors(x, y) > 5 || random.nextInt(100) > 98;
	}

	private boolean isWall(int x, int y) {
		if (!inBounds(x, y)) return true;
		else return tiles[x][y].active;
	}

	/**
	 * Orthogonal walls weigh 2 and diagonal walls weigh 1, for a maximum of 12. Cells outside the
	 * inner area count as walls.
	 */
	private int countNeighbors(int x, int y) {
		int count = 0;
		if (isWall(x+1, y)) count += 2;
		if (isWall(x-1, y)) count += 2;

		if (isWall(x+1, y+1)) count++;
		if (isWall(x-1, y+1)) count++;
		if (isWall(x+1, y-1)) count++;
		if (isWall(x-1, y-1)) count++;

		if (isWall(x, y+1)) count += 2;
		if (isWall(x, y-1)) count += 2;
		return count;
	}

}
