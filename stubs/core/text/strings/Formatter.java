// Stands in for the hidden string table: returns "s" + index.
package core.text.strings;

public class Formatter {

    public static String get(int index) {
        return "s" + index;
    }
}
