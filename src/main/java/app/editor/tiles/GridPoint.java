package app.editor.tiles;

/**
 * Cell coordinates of a carve candidate in WallDigger.
 */
class GridPoint {

	final int x, y;
	
	GridPoint(WallDigger digger, int x, int y) {
		this.x = x;
		this.y = y;
	}
}
