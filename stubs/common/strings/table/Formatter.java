// Stands in for the hidden string table: returns "s" + index.
package common.strings.table;

public class Formatter {

    public static String key(int index) {
        return "s" + index;
    }
}
