/*
 * Each frame, advances the timer on every entity in the timer family and lets that timer's current
 * state or phase update the entity's region. Entities with a TimedTrigger use it, and any other
 * entity is handled through its SwitchTimer. The timer is updated before apply, so the state
 * applied is the one reached after this frame's time.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.SwitchTimer;
import app.component.TimedTrigger;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;

import java.util.List;

public class AnimationSystem extends FamilySystem {
  @Override
  Family getFamily() {
    return EntityFamilies.TIMERS;
  }

  @Override
  public void update(final float deltaTime) {
    for (final Entity e : (List<Entity>) entities) {
      final TimedTrigger timer = ComponentMappers.timedTrigger.get(e);
      if (timer != null) {
        timer.update(deltaTime);
        timer.getState().apply(timer, ComponentMappers.region.get(e));
      } else {
        final SwitchTimer switchTimer = ComponentMappers.switchTimer.get(e);
        switchTimer.update(deltaTime);
        switchTimer.getPhase().apply(switchTimer, ComponentMappers.region.get(e));
      }
    }
  }
}
