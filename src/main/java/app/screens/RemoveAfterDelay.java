/*
 * Removes the entity it runs on from the menu's engine each time apply is called, whatever the
 * percent.
 */
package app.screens;

import app.component.DurationAction;

import com.badlogic.ashley.core.Entity;

class RemoveAfterDelay extends DurationAction {
  final MenuBuilder menu;

  RemoveAfterDelay(final MenuBuilder menu, final float duration) {
    super(duration);
    this.menu = menu;
  }

  @Override
  public void apply(final float percent, final Entity entity) {
    this.menu.engine.removeEntity(entity);
  }
}
