/*
 * Entity action tied to one quest: starting it registers it on the entity through Sequences.apply,
 * and each update passes that quest, the entity and the frame time on unchanged.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.expression.quest.Quest;

import com.badlogic.ashley.core.Entity;

/**
 * Forwards every update to the static QuestScreen.updateClaimFrame for one fixed quest.
 */
public final class ClaimFrameUpdater implements EntityAction {
  private final Quest quest;

  public ClaimFrameUpdater(final Quest quest) {
    super();
    this.quest = quest;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    QuestScreen.updateClaimFrame(this.quest, entity, delta);
  }
}
