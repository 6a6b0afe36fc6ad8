/*
 * Per-frame entity action that shows its entity only on algorithm-mode levels whose algorithm
 * option is not simple, turning it to match the level's direction option in steps of 90 degrees
 * and placing it by screen orientation; in every other case it moves the entity to x = -1000.
 */
package app.screens;

import app.component.EntityAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class DirectionAligner
    implements
    EntityAction {

    final LevelEditorScreen screen;

    DirectionAligner(LevelEditorScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(Entity entity) {}

    @Override
    public void update(Entity entity, float deltaSeconds) {
        // Only shown for non-simple algorithm levels; otherwise parked off screen
        if (! "algorithm".equals(screen.levelState.getMode()) || "simple".equals(screen.levelState.getOptions().get("algorithm", "simple"))) {
            ComponentMappers.position.get(entity).setAll(- 1000f, 0f, 0f);
        }
        else {
            // A missing option counts as up; a value outside the four handled ones leaves the
            // previous rotation unchanged.
            String direction = screen.levelState.getOptions().get("direction", "up");
            if ("up".equals(direction)) {
                ComponentMappers.rotation.get(entity).setValue(0f);
            }
            else if ("right".equals(direction)) {
                ComponentMappers.rotation.get(entity).setValue(90f);
            }
            else if ("down".equals(direction)) {
                ComponentMappers.rotation.get(entity).setValue(180f);
            }
            else if ("left".equals(direction)) {
                ComponentMappers.rotation.get(entity).setValue(270f);
            }
            // Landscape puts the entity at (140, 130), portrait at (440, 100).
            ComponentMappers.position.get(entity).setAll(screen.isLandscape() ? 140f : 440f, screen.isLandscape() ? 130f : 100f, 0f);
        }
    }
}
