/*
 * Binds five fixed entities of one episode card to LobbyScreen, so the entity this action runs on
 * can lay them out on each update. The references are final and set once, so every update reuses
 * the same card parts. start only registers the listener through Sequences.apply.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Holds the five parts of one episode card. Each update passes them, plus the updated entity, to
 * LobbyScreen.layoutEpisodeCard, which lays the card out.
 */
public final class MultiEntityListener implements EntityAction {
  private final Entity lockFrame;
  private final Entity frame;
  private final Entity scoreLabel;
  private final Entity scoreCountLabel;
  private final Entity progressLabel;
  private final LobbyScreen screen;

  public MultiEntityListener(final LobbyScreen screen,
                             final Entity lockFrame,
                             final Entity frame,
                             final Entity scoreLabel,
                             final Entity scoreCountLabel,
                             final Entity progressLabel) {
    super();
    this.screen = screen;
    this.lockFrame = lockFrame;
    this.frame = frame;
    this.scoreLabel = scoreLabel;
    this.scoreCountLabel = scoreCountLabel;
    this.progressLabel = progressLabel;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    // Argument order matters: the five card parts come in constructor order, then the updated
    // entity, then delta.
    this.screen.layoutEpisodeCard(this.lockFrame,
        this.frame,
        this.scoreLabel,
        this.scoreCountLabel,
        this.progressLabel,
        entity,
        delta);
  }
}
