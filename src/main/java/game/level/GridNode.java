package game.level;

/**
 * One cell of the flood queue, with the distance it was queued at.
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
