/*
 * A lerp action whose progress follows an elastic ease-out, so it overshoots the target and then
 * settles. The panel argument is accepted but never stored.
 */
package app.screens;

import app.component.LerpAction;
import app.component.VectorComponent;
import com.badlogic.gdx.math.Interpolation;

/**
 * Interpolates between two vectors at the given speed, with progress shaped by Interpolation.elasticOut.
 */
class MessageTween extends LerpAction {

    MessageTween(MapLoadErrorPanel panel, float speed, VectorComponent from, VectorComponent to) {
        super(speed, from, to);
    }

    @Override
    public float ease(float time) {
        return Interpolation.elasticOut.apply(time);
    }
}
