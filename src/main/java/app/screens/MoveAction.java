/*
 * Moves an entity between two vectors through the base lerp and, on each apply, also scales the
 * entity's text label so the text grows as the move progresses. The menu argument is accepted but
 * not kept. The label scale depends only on percent and duration, not on the positions.
 */
package app.screens;

import app.component.LerpAction;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class MoveAction extends LerpAction {
  MoveAction(final MenuBuilder menu,
                 final float duration,
                 final VectorComponent source,
                 final VectorComponent target) {
    super(duration, source, target);
  }

  @Override
  public void apply(float percent, Entity entity) {
    // The base lerp updates the position first, and the label scaling below is layered on top of
    // it on every call.
    super.apply(percent, entity);

    // smooth = percent / duration. The text scale runs from 0.65 to 1.0 quadratically. For
    // example, a ratio of 0.5 gives 0.7375.
    float smooth = percent / duration;

    ((TextLabel)ComponentMappers.textLabels
        .get(entity)).setScale(0.35f * smooth * smooth + 0.65f);
  }
}
