/*
 * Wraps plain text by turning chosen spaces into newlines, working in place on a copy.
 */
package common.text;

public class TextWrap {

    /**
     * Breaks lines at spaces so that no line passes width characters, where a word allows it.
     * Each break replaces a space by a newline, so the text keeps its length.
     */
    public static String wrap(String text, int width) {
        StringBuilder wrapped = new StringBuilder(text);
        int lineStart = 0;
        int lastSpace = -1;
        for (int i = 0; i < wrapped.length(); i++) {
            char c = wrapped.charAt(i);
            // An existing newline starts a fresh line and forgets any earlier space.
            if (c == '\n') {
                lineStart = i + 1;
                lastSpace = -1;
                continue;
            }
            if (c == ' ') {
                lastSpace = i;
            }
            // Trace for "aaa bbb ccc" at width 5: at i 5 the space at 3 becomes a newline, and at
            // i 9 the space at 7 does, which gives three lines; a word longer than width stays
            // whole and breaks at the first space after it.
            if (i - lineStart >= width && lastSpace >= 0) {
                wrapped.setCharAt(lastSpace, '\n');
                lineStart = lastSpace + 1;
                lastSpace = -1;
            }
        }
        return wrapped.toString();
    }
}
