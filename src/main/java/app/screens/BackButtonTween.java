/*
 * Lerp action that replaces linear progress with an elastic curve, so the moved value overshoots
 * its target and settles back; speed and both vectors go to LerpAction unchanged.
 */
package app.screens;

import app.component.LerpAction;
import app.component.VectorComponent;
import com.badlogic.gdx.math.Interpolation;

/**
 * Interpolates between two vectors at the given speed, with progress shaped by Interpolation.elasticOut.
 */
class BackButtonTween extends LerpAction {

    BackButtonTween(MapLoadErrorPanel panel, float speed, VectorComponent pos1, VectorComponent pos2) {
        super(speed, pos1, pos2);
    }

    @Override
    public float ease(float time) {
        return Interpolation.elasticOut.apply(time);
    }
}
