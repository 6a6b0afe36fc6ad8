package common.util.text.support;

public class Strings {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
