/*
 * Entity group shown for each tutorial message box. Building its entities pauses gameplay by
 * swapping the play systems out for the world camera system. It then creates a box, a text label,
 * a hand and a layout entity, chaining fade, typewriter and pulse actions. The first call of the
 * hand's callback only marks a first tap; a later call removes the entities and returns the screen
 * to PLAY and NEXTCOMMAND. Disabling the group puts the play systems back and unpauses the level.
 */
package app.tutorial;

import app.component.TimedAction;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.screens.GameScreen;
import app.screens.GameState;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.LinkedList;
import java.util.List;

class TutorialOverlay extends EntityGroup {
    final TutorialScreen screen;
    final EntityBuilder builder = EntityBuilder.create();
    boolean firstTap = false;

    TutorialOverlay(final TutorialScreen screen, final Engine engine) {
        super(engine);
        this.screen = screen;
    }

    @Override
    protected void onDisabled() {
        // Undoes createEntities: drops the world camera system, restores the same seven systems
        // and unpauses the level.
        engine.removeSystem(screen.worldCameraSystem);
        screen.addSystems(screen.inputSystem,
                screen.enemyMovementSystem, screen.pikesSystem,
                screen.arrowShooterSystem, screen.projectileSystem,
                screen.animationSystem, screen.tileClearSystem);
        screen.levelSystem.setPaused(false);
    }

    /**
     * The three actions are built once with time 0 and reused by every message; createEntities
     * resets which of them are started.
     */
    final TimedAction pulseAction = new PulseAction(this, 0);
    final TimedAction typewriterAction = new TypewriterAction(this, 0);
    final TimedAction fadeAction = new FadeInAction(this, 0);

    @Override
    protected Entity[] createEntities() {
        engine.addSystem(screen.worldCameraSystem);
        // Reset so every message again needs its own first and second callback call.
        firstTap = false;
        screen.removeSystems(screen.inputSystem,
                screen.enemyMovementSystem,
                screen.pikesSystem,
                screen.arrowShooterSystem,
                screen.projectileSystem,
                screen.animationSystem,
                screen.tileClearSystem);
        screen.levelSystem.setPaused(true);
        // PAUSE also makes slideEntity park the restart button off-screen.
        screen.state = GameState.PAUSE;
        final List<Entity> entityList = new LinkedList<>();
        builder.addFilledRect();
        builder.addMarker();
        builder.addTransform();
        builder.addDimension();
        builder.setColors(GameScreen.BLUE_TINT, GameScreen.BLUE_TINT,
                GameScreen.BLUE_TINT, GameScreen.BLUE_TINT);
        // Size 0 so FadeInAction grows the box from nothing.
        builder.setSize(0, 0);
        builder.addListener(fadeAction);
        // The box's callback jumps straight to the hand's pulse.
        builder.addFlags((time, entity) -> pulseAction.enable());
        final Entity boxEntity = builder.build();

        builder.addMarker();
        builder.setLabel(screen.fontName, "", 1.0f, false);
        builder.addTransform();
        builder.addListener(typewriterAction);
        final Entity textEntity = builder.build();

        builder.addMarker();
        builder.setRegionNamed("gfx/gameplay.pack", "button_play");
        builder.addTransform();
        builder.addDimension();
        builder.setSize(0, 0);
        builder.addListener(pulseAction);
        // The first call only sets firstTap, which makes TypewriterAction show the whole text on
        // its next apply; if the text already finished by itself, firstTap is set and the first
        // call here tears down.
        builder.addFlags((time, entity) -> {
            if (!firstTap) {
                firstTap = true;
            } else {
                for (Entity e : entityList) {
                    // removeAll strips every component from each entity, and the list is cleared
                    // so a repeat call finds nothing to remove.
                    e.removeAll();
                }
                entityList.clear();
                screen.scene.disable();
                screen.state = GameState.PLAY;
                screen.stage = TutorialStage.NEXTCOMMAND;
            }
        });
        final Entity handEntity = builder.build();

        builder.addLayer(new TutorialLayout(this, handEntity, boxEntity, textEntity));

        final Entity layoutEntity = builder.build();
        // Fired once now, so the box, text and hand are placed before the first frame.
        ComponentMappers.events.get(layoutEntity).fire(layoutEntity);
        entityList.add(boxEntity);
        entityList.add(textEntity);
        entityList.add(handEntity);
        entityList.add(layoutEntity);
        // Only the fade starts; it enables the typewriter, which in turn enables the pulse.
        pulseAction.setStarted(false);
        typewriterAction.setStarted(false);
        fadeAction.setStarted(true);
        return entityList.toArray(new Entity[0]);
    }
}
