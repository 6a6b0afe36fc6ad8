package app.lang.text.util;

public class Strings {

    public static String join(String first, String second) {
        return first.concat(second);
    }
}
