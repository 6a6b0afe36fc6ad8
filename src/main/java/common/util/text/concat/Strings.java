package common.util.text.concat;

public class Strings {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String join(String first, String second) {
        return first.concat(second);
    }

    public static String joinInt(String first, int second) {
        return first + second;
    }
}
