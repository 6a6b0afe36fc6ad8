package app.util;

import com.badlogic.gdx.math.Interpolation;

import common.text.TextWrap;

public class Util {

    public static float ease(float a) {
        return Interpolation.elasticOut.apply(a);
    }

    public static String format(String text, int width) {
        return TextWrap.wrap(text, width);
    }
}
