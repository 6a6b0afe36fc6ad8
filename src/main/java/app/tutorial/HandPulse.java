/*
 * Each frame, pulses the hand sprite's size and pins the hand over the tutorial's target tile, in
 * front or behind depending on the stage.
 */
package app.tutorial;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.SizeComponent;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class HandPulse implements EntityAction {
    float elapsed;
    final TutorialScreen screen;

    HandPulse(final TutorialScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(final Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(final Entity entity, final float delta) {
        elapsed += delta;
        // Scale stays within 1 ± 0.0675, repeating every 2π/5, about 1.26 time units.
        float f = 1.0f + (float) Math.sin(elapsed * 5) * 0.0675f;
        SizeComponent sc = ComponentMappers.sizes.get(entity);
        sc.setHeight(f);
        sc.setWidth(f);
        // Depth is -1000 while the stage is CLICK and 1000 otherwise.
        final int depth = screen.stage == TutorialStage.CLICK ? -1000 : 1000;
        // Tiles are 64 units, centered horizontally only, e.g. target (2,3) gives (160,192).
        ComponentMappers.vectors.get(entity)
                .setAll(screen.targetX * 64 + 32, screen.targetY * 64, depth);
    }
}
