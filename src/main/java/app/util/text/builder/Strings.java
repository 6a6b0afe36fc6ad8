package app.util.text.builder;

public class Strings {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
