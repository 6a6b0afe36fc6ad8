package anim.curve;

import com.badlogic.gdx.math.Interpolation;

public class Easing {

    public static float apply(float a) {
        return Interpolation.elasticOut.apply(a);
    }
}
