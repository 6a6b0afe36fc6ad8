package app.editor.tiles;

/**
 * Cell coordinates of a carve candidate in LevelTheme.
 */
class GridPoint {

	final int x, y;
	
	GridPoint(LevelTheme theme, int x, int y) {
		this.x = x;
		this.y = y;
	}
}
