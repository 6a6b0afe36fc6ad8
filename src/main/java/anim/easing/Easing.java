package anim.easing;

import com.badlogic.gdx.math.Interpolation;

public class Easing {

    public static float ease(float a) {
        return Interpolation.elasticOut.apply(a);
    }
}
