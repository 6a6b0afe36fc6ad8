// Stands in for the hidden string table: returns "s" + index.
package common.res;

public class Formatter {

    public static String format(int index) {
        return "s" + index;
    }
}
