package app.screens;

import app.component.LerpAction;
import app.component.VectorComponent;
import app.util.Util;

/**
 * Interpolates between two vectors at the given speed, with progress shaped by Util.ease.
 */
class FastEaseInterpolation extends LerpAction {

    FastEaseInterpolation(MapLoadErrorScreen screen, float speed, VectorComponent from, VectorComponent to) {
        super(speed, from, to);
    }

    @Override
    public float ease(float time) {
        return Util.ease(time);
    }
}
