package game.level;

/**
 * One cell of the flood queue. dist is mutable because the same node object is reused for every
 * enqueue of that cell.
 */
class GridNode {
	final int col;
	final int row;
	int dist;

	GridNode(SolvabilitySystem system, int x, int y, int dist) {
		col = x;
		row = y;
		this.dist = dist;
	}

}
