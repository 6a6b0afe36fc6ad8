/*
 * Keeps a caller-supplied set in step with an engine family: each entity added to the family goes
 * into the set, and each one removed leaves it.
 */
package game.level;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

import java.util.Set;

class EntitySetListener implements EntityListener {
  private final Set set;

  public EntitySetListener(final Set set) {
    this.set = set;
  }

  @Override
  public void entityAdded(final Entity entity) {
    set.add(entity);
  }

  @Override
  public void entityRemoved(final Entity entity) {
    set.remove(entity);
  }
}
