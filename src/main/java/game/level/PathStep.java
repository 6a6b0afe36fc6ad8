/*
 * One path step in pixels, flagged when reached by teleport.
 */
package game.level;

class PathStep {
	final int x;
	final int y;
	boolean teleports;

	public PathStep(int x, int y, boolean teleports) {
		this.x = x;
		this.y = y;
		this.teleports = teleports;
	}
}
