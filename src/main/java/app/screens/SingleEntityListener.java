/*
 * Couples one fixed target entity with the episode button this action runs on; start registers the
 * listener through Sequences.apply.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards each update to LobbyScreen.applyFocusEffect, with the fixed target and the updated
 * button entity.
 */
public final class SingleEntityListener implements EntityAction {
  private final Entity target;
  private final LobbyScreen screen;

  /**
   * target is stored once, so every update pairs the same target with whichever entity is being
   * updated.
   */
  public SingleEntityListener(LobbyScreen screen, final Entity target) {
    super();
    this.screen = screen;
    this.target = target;
  }

  @Override
  public void start(final Entity episodeButton) {
    Sequences.apply(this, episodeButton);
  }

  @Override
  public final void update(final Entity episodeButton, final float delta) {
    // The fixed target comes before the button, followed by delta.
    this.screen.applyFocusEffect(this.target, episodeButton, delta);
  }
}
