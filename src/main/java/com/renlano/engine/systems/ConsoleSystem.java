/*
 * Shows a few short-lived text lines as entities stacked from an origin. print builds a line
 * entity carrying a LineScript, appends it to lines, and adds it to the engine when the system is
 * attached. update repositions every line each frame and drops the oldest one whenever more than
 * maxLines exist. LineScript separately removes a line from both the list and the engine after
 * five seconds.
 */
package com.renlano.engine.systems;

import core.MapperRegistry;

import ecs.Components;
import ecs.EntityBuilder;

import components.EntityScript;
import components.PositionComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import game.Game;

import java.util.Iterator;
import java.util.LinkedList;

public final class ConsoleSystem extends EntitySystem {
    private final Game game;

    private final PositionComponent origin;
    private final int maxLines;
    /**
     * Holds the oldest line first and is shared with LineScript through getLines, so timed-out
     * lines leave the same list that update positions.
     */
    private final LinkedList<Entity> lines;
    private final EntityBuilder lineBuilder;

    @Override
    public final void update(float deltaTime) {

        super.update(deltaTime);

        // stack the lines downwards from the origin, oldest on top
        int i = 0;
        Iterator<Entity> iterator = this.lines.iterator();

        while (iterator.hasNext()) {
            Entity line = iterator.next();

            MapperRegistry registry = Components.registry;
            PositionComponent pos = (PositionComponent) Components.positionMapper().get(line);
            pos.setY(this.origin.getY() + this.maxLines * 32 - i * 32);
            ++i;
        }

        // Only one line is trimmed per frame, so a burst of prints shrinks back over several
        // frames.
        if (this.lines.size() > this.maxLines) {
            Engine engine = this.getEngine();
            // While detached, only the list is trimmed.
            if (engine != null) {
                engine.removeEntity(this.lines.get(0));
            }

            this.lines.remove(0);
        }

    }

    public static final LinkedList<Entity> getLines(ConsoleSystem system) {
        return system.lines;
    }

    @Override
    public final void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
    }

    public final void print(String text) {
        EntityBuilder builder = this.lineBuilder;

        // reset is needed because the same builder is reused for every printed line.
        builder.reset();
        builder.setPositionFrom(this.origin);
        builder.setText(this.game.getFont("fontW"), text, 0.7F, false);
        builder.setScript(new LineScript(this));
        Entity line = builder.build();

        this.lines.add(line);
        Engine engine = this.getEngine();
        if (engine != null) {
            engine.addEntity(line);
        }
    }

    @Override
    public final void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
    }

    public ConsoleSystem(Game game, PositionComponent origin) {
        this.game = game;
        this.origin = origin;
        this.maxLines = 5;
        this.lines = new LinkedList<>();
        this.lineBuilder = EntityBuilder.obtain();
    }

    /**
     * Removes a console line once it has been shown for five seconds.
     */
    private static final class LineScript implements EntityScript {
        private float elapsed;
        final ConsoleSystem console;

        @Override
        public final void update(Entity entity, float deltaTime) {

            this.elapsed += deltaTime;
            // Example: at 60 frames per second this fires after roughly 300 frames.
            if (this.elapsed > 5.0F) {
                ConsoleSystem.getLines(this.console).remove(entity);
                Engine engine = this.console.getEngine();
                if (engine != null) {
                    engine.removeEntity(entity);
                }
            }

        }

        @Override
        public final void onRemoved(Entity entity) {
        }

        LineScript(ConsoleSystem console) {
            this.console = console;
        }
    }
}
