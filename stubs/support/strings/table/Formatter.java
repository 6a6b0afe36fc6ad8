// Stands in for the hidden string table: returns "s" + index.
package support.strings.table;

public class Formatter {

    public static String get(int index) {
        return "s" + index;
    }
}
