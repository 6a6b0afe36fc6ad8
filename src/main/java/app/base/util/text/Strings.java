package app.base.util.text;

public class Strings {

    public static String prefix(String prefix) {
        return prefix;
    }

    public static String join(String... parts) {
        return String.join("", parts);
    }
}
