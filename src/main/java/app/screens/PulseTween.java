/*
 * Pulses an entity's size over a timed action only while save.quests is active, and otherwise
 * holds it at 1. The size is 0.95 + 0.125·sin(3·percent), so percent 0 gives 0.95 and 0.5 gives
 * about 1.075.
 */
package app.screens;

import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;
import app.progress.SaveData;

import com.badlogic.ashley.core.Entity;

class PulseTween extends TimedAction {
  final MenuBuilder menu;

  PulseTween(final MenuBuilder menu, final float duration) {
    super(duration);
    this.menu = menu;
  }

  @Override
  public void apply(final float percent, final Entity entity) {
    final SaveData save = this.menu.context.saves
        .get();
    if (save.quests.isActive()) {
      ((SizeComponent)ComponentMappers.sizes.get(entity)).setSize(0.95f + 0.125f * (float) Math.sin(3.0f * percent));
    } else {
      ((SizeComponent)ComponentMappers.sizes.get(entity)).setSize(1.0f);
    }
  }
}
