/*
 * A timed action that makes a quest button pulse while the save reports active quests. The save is
 * fetched through the screen's game on every apply rather than cached, so when quests stop being
 * active the very next call snaps the size back to 1.0.
 */
package app.screens;

import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;
import app.progress.SaveData;

import com.badlogic.ashley.core.Entity;

class QuestButtonAction extends TimedAction {
  final EpisodeMapScreen screen;

  QuestButtonAction(final EpisodeMapScreen screen, final float duration) {
    super(duration);
    this.screen = screen;
  }

  @Override
  public void apply(final float percent, final Entity entity) {
    final SaveData save = this.screen.game.saves
        .get();
    // While quests are active, the size pulses between 0.825 and 1.075, following 0.95 + 0.125 *
    // sin(3p). Otherwise it is reset to exactly 1.0.
    if (save.quests.isActive()) {
      ((SizeComponent)ComponentMappers.sizes.get(entity)).setSize(0.95f + 0.125f * (float) Math.sin(3.0f * percent));
    } else {
      ((SizeComponent)ComponentMappers.sizes.get(entity)).setSize(1.0f);
    }
  }
}
