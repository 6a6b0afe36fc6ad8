package app.screens;

import com.badlogic.gdx.math.Interpolation;

import app.component.LerpAction;
import app.component.VectorComponent;

/**
 * A lerp eased with Interpolation.smooth. The panel argument is accepted but not stored.
 */
class RestartButtonTween extends LerpAction {
  RestartButtonTween(final MapLoadErrorPanel panel,
			 final float duration,
			final VectorComponent source,
			final VectorComponent target) {
    super(duration, source, target);
  }

  @Override
  public float ease(float percent) {
    return Interpolation.smooth.apply(percent);
  }
}
