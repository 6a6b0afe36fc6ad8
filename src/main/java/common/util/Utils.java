package common.util;

import com.badlogic.gdx.math.Interpolation;

import common.text.TextWrap;

public class Utils {

    public static String wrap(String text, int width) {
        return TextWrap.wrap(text, width);
    }

    public static float smooth(float a) {
        return Interpolation.smooth.apply(a);
    }
}
