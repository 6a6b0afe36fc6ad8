/*
 * Mirrors the fade-in tween: the label moves between two positions while its scale shrinks. Scale
 * is 0.0001 plus 1.1 times one minus the time ratio, so it goes from 1.1001 down to 0.0001.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.component.LerpAction;
import app.component.TextLabel;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class FadeOutTween extends LerpAction {

  FadeOutTween(GameplayScreen primary, float duration,
               VectorComponent from, VectorComponent to) {
    super(duration, from, to);
  }

  @Override
  public void apply(float duration, Entity self) {
    super.apply(duration, self);
    float factor = 1.1f;
    TextLabel label = ComponentMappers.textLabels.get(self);
    label.setScale(0.0001f + factor * (1 - duration / this.duration));
  }

  @Override
  public float ease(float t) {
    return t * t * t;
  }
}
