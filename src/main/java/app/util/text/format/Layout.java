/*
 * Offsets an item from center by its distance from middle; for example, index 3, middle 1, spacing
 * 20 and center 100 give 140.
 */
package app.util.text.format;

public class Layout {

    public static float layoutItem(int index, int middle, int spacing, float center) {
        return center + (index - middle) * spacing;
    }
}
