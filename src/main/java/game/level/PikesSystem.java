/*
 * Runs each STATE_TIMERS entity's timer forward by the frame's delta. The phase the timer is then
 * in updates the entity's RegionHolder from the timer's time.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.RegionHolder;
import app.component.StateTimer;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;

import java.util.List;

/**
 * Advances the state timer of each pikes trap, then lets the current phase update its region.
 */
public class PikesSystem extends FamilySystem {
    public PikesSystem() {
    }

    @Override
    Family getFamily() {
        return EntityFamilies.STATE_TIMERS;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        for (Entity entity : (List<Entity>) this.entities) {
            StateTimer timer = ComponentMappers.stateTimer.get(entity);
            RegionHolder region = ComponentMappers.regionHolder.get(entity);
            // Advancing first means the phase and time applied are those of the current frame.
            timer.advance(delta);
            timer.getPhase().apply(region, timer.getTime());
        }

    }
}
