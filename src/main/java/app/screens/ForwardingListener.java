/*
 * Ties one Quest to a QuestScreen so the entity it drives keeps that quest's reward text current.
 * start hands itself to Sequences.apply, and every update calls updateRewardText with the fixed
 * quest, the entity and delta.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.expression.quest.Quest;

import com.badlogic.ashley.core.Entity;

public final class ForwardingListener implements EntityAction {
  private final QuestScreen screen;
  private final Quest quest;

  public ForwardingListener(final QuestScreen screen, final Quest quest) {
    super();
    this.screen = screen;
    this.quest = quest;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }

  @Override
  public final void update(final Entity entity, final float delta) {
    this.screen.updateRewardText(this.quest, entity, delta);
  }
}
