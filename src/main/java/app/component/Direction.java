/*
 * Four directions, each with a unit step and a sprite label; UP and DOWN share the stair label.
 */
package app.component;

public enum Direction {

	RIGHT("right", 1, 0),
	LEFT("left", -1, 0),
	UP("stair", 0, 1),
	DOWN("stair", 0, -1);

	/**
	 * Any other input, null included, e.g. "north", falls back to LEFT or RIGHT at random, with
	 * roughly even odds.
	 */
	public static Direction parse(String s) {
		if("left".equals(s)) return Direction.LEFT;
		else if("right".equals(s)) return Direction.RIGHT;
		else if("up".equals(s)) return Direction.UP;
		else if("down".equals(s)) return Direction.DOWN;
		return Math.random() > 0.5 ? Direction.LEFT : Direction.RIGHT;
	}

	private final String label;

	private final int dx;
	private final int dy;

	private Direction(String label, int dx, int dy) {
		this.label = label;
		this.dx = dx;
		this.dy = dy;
	}

	public int getDx() {
		return dx;
	}

	public int getDy() {
		return dy;
	}

	public String getLabel() {
		return label;
	}

}
