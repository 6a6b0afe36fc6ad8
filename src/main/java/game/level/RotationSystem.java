/*
 * Turns entities each update by adding deltaTime times their ValueComponent to their
 * RotationComponent value.
 */
package game.level;

import app.component.RotationComponent;
import app.component.ValueComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;

/**
 * Entities are selected by VectorComponent, ValueComponent and the RotationComponent that gets
 * updated.
 */
public class RotationSystem extends EntitySystem {
  private ImmutableArray<Entity> rotating;

  @Override
  public void addedToEngine(final Engine engine) {
    // Ashley keeps this family array live, so later additions and removals are seen without
    // querying again; update requires this method to have run first.
    rotating = engine.getEntitiesFor(Family.all(VectorComponent.class, ValueComponent.class, RotationComponent.class).get());
  }

  @Override
  public void update(final float deltaTime) {
    for (int i = 0; i < rotating.size(); i++) {
      final Entity entity = rotating.get(i);
      // VectorComponent is needed for membership in the family but is not read here.
      final RotationComponent angle = entity.getComponent(RotationComponent.class);
      final ValueComponent speed = entity.getComponent(ValueComponent.class);
      // Integrates at the ValueComponent rate: 0.5 s at a rate of 4 adds 2.
      angle.setValue(angle.getValue() + deltaTime * speed.getValue());
    }
  }
}
