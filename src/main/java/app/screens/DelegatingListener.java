/*
 * Adapts RatingPrompt's tilt animation to EntityAction. start passes the listener and its entity
 * to Sequences.apply, and the listener keeps no state beyond the prompt reference.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards every update to RatingPrompt.animateTilt, with the entity and delta unchanged.
 */
public final class DelegatingListener implements EntityAction {
  private final RatingPrompt prompt;

  public DelegatingListener(final RatingPrompt prompt) {
    super();
    this.prompt = prompt;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    this.prompt.animateTilt(entity, delta);
  }
}
