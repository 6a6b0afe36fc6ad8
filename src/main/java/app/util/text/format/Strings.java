package app.util.text.format;

public class Strings {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String join(String first, String second) {
        return first.concat(second);
    }

    public static float layoutItem(int index, int middle, int spacing, float center) {
        return center + (index - middle) * spacing;
    }
}
