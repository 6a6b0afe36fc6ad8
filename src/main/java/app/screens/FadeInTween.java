/*
 * Moves a text label between two positions through LerpAction while its scale grows from almost
 * zero, with a cubic ease. Scale is 0.0001 plus 1.1 times the ratio of the passed time value to
 * the tween's duration, so it ends at 1.1001.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.component.LerpAction;
import app.component.TextLabel;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class FadeInTween extends LerpAction {

  FadeInTween(GameplayScreen primary, float duration,
              VectorComponent from, VectorComponent to) {
    super(duration, from, to);
  }

  @Override
  public void apply(float duration, Entity self) {
    super.apply(duration, self);
    float factor = 1.1f;
    TextLabel label = ComponentMappers.textLabels.get(self);
    label.setScale(0.0001f + factor * (duration / this.duration));
  }

  @Override
  public float ease(float t) {
    // Cubic ease starts slowly: t = 0.5 gives 0.125.
    return t * t * t;
  }
}
