package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards every update to RatingPromptSystem.animateTilt, with the entity and delta unchanged.
 */
public final class DelegatingListener implements EntityAction {
  private final RatingPromptSystem ratingSystem;

  public DelegatingListener(final RatingPromptSystem ratingSystem) {
    super();
    this.ratingSystem = ratingSystem;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    this.ratingSystem.animateTilt(entity, delta);
  }
}
