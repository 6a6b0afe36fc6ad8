package game.level;

import app.component.DelayComponent;
import app.component.ValueComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

/**
 * Entities are selected by VectorComponent, ValueComponent and the DelayComponent that gets
 * updated.
 */
public class MovementSystem extends EntitySystem {
  private ImmutableArray<Entity> movables;

  @Override
  public void addedToEngine(final Engine engine) {
    movables = engine.getEntitiesFor(Family.all(VectorComponent.class, ValueComponent.class, DelayComponent.class).get());
  }

  @Override
  public void update(final float deltaTime) {
    for (int i = 0; i < movables.size(); i++) {
      final Entity entity = movables.get(i);
      final DelayComponent c = entity.getComponent(DelayComponent.class);
      final ValueComponent asset = entity.getComponent(ValueComponent.class);
      final float w = c.getValue();
      // Integrates at the ValueComponent rate: 0.5 s at a rate of 4 adds 2.
      c.setValue(w + deltaTime * asset.getValue());
    }
  }
}
