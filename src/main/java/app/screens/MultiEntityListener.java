package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Holds the five parts of one episode card. Each update passes them, plus the updated entity, to
 * LobbyScreen.layoutEpisodeCard, which lays the card out.
 */
public final class MultiEntityListener implements EntityAction {
  private final Entity cardFrame;
  private final Entity cardTitle;
  private final Entity cardIcon;
  private final Entity cardCount;
  private final Entity cardLabel;
  private final LobbyScreen screen;

  public MultiEntityListener(final LobbyScreen screen,
                             final Entity cardFrame,
                             final Entity cardTitle,
                             final Entity cardIcon,
                             final Entity cardCount,
                             final Entity cardLabel) {
    super();
    this.screen = screen;
    this.cardFrame = cardFrame;
    this.cardTitle = cardTitle;
    this.cardIcon = cardIcon;
    this.cardCount = cardCount;
    this.cardLabel = cardLabel;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    // The entity passed to start/update is supplied as the sixth argument, after the card parts,
    // together with the frame delta.
    this.screen.layoutEpisodeCard(this.cardFrame,
        this.cardTitle,
        this.cardIcon,
        this.cardCount,
        this.cardLabel,
        entity,
        delta);
  }
}
