/*
 * Per-frame action on each list row parent. start passes itself and the entity to Sequences.apply,
 * and every update hands placement to the screen's layoutEntity.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Added to level entities in menu screen
 *
 */
public final class LevelListUpdater implements EntityAction {

  final private LevelListScreen gameplay;

  public LevelListUpdater(LevelListScreen gameplay) {
    this.gameplay = gameplay;
  }

  @Override
  public void start(final Entity e) {
    Sequences.apply(this, e);
  }

  @Override
  public final void update(Entity e, float delta) {
    gameplay.layoutEntity(e, delta);
  }
}
