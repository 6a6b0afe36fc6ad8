// Stands in for the hidden string table: returns "s" + index.
package res.text.codec;

public class Formatter {

    public static String decode(int index) {
        return "s" + index;
    }
}
