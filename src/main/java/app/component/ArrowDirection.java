/*
 * The four directions an arrow can travel, plus a parse method that turns text into a constant;
 * parse never returns null, so callers need no null check on its result.
 */
package app.component;

public enum ArrowDirection {
    UP, DOWN, LEFT, RIGHT;

    /**
     * Case-sensitive. Anything other than the four lower-case names, including null, returns
     * RIGHT.
     */
    public static ArrowDirection parse(String name) {
        if ("up".equals(name)) {
            return UP;
        }
        if ("down".equals(name)) {
            return DOWN;
        }
        if ("left".equals(name)) {
            return LEFT;
        }
        if ("right".equals(name)) {
            return RIGHT;
        }
        return RIGHT;
    }
}
