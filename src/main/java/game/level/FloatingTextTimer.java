/*
 * Ages one floating-text entity by each frame's delta; once its total passes five seconds, the
 * entity is dropped from its FloatingTextSystem's list and from the engine.
 */
package game.level;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

class FloatingTextTimer implements EntityAction {
    final FloatingTextSystem owner;
    float time;

    FloatingTextTimer(FloatingTextSystem owner) {
        this.owner = owner;
        this.time = 0;
    }

    @Override
    public void start(Entity e) {
        Sequences.apply(this, e);
    }

    @Override
    public void update(Entity e, float d) {
        time += d;
        if (time > 5f) {
            owner.texts.remove(e);
            owner.engine.removeEntity(e);
        }
    }
}
