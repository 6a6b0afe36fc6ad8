/*
 * Entity-action adapter for one GameScreen; it keeps no state besides the screen, so all per-frame
 * placement logic lives in GameScreen.centerOnCamera.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards entity updates to the gameplay screen
 *
 */
public final class BackgroundHandler implements EntityAction {

  final private GameScreen gameplay;

  public BackgroundHandler(GameScreen gameplay) {
    this.gameplay = gameplay;
  }

  @Override
  public void start(final Entity e) {
	  Sequences.apply(this, e);
  }

  @Override
  public final void update(Entity e, float delta) {
    // Each update re-centres the entity through the screen. start hands the entity to Sequences
    // first.
    gameplay.centerOnCamera(e, delta);
  }
}
