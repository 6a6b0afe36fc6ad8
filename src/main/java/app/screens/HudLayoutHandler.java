/*
 * Runs the HUD layout as an entity action. The constructor captures the screen and five HUD
 * entities once, start hands the action to Sequences.apply with the entity, and each update
 * forwards everything to GameScreen.layoutHud, so the layout logic itself lives in the screen.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that passes its GameScreen and five fixed entities, plus the updated entity and
 * delta, to GameScreen.layoutHud.
 */
public final class HudLayoutHandler implements EntityAction {
    private final GameScreen screen;
    private final Entity timer;
    private final Entity bottles;
    private final Entity bottleBar;
    private final Entity boots;
    private final Entity bootBar;

    public HudLayoutHandler(GameScreen screen, Entity timer, Entity bottles, Entity bottleBar, Entity boots, Entity bootBar) {
        this.screen = screen;
        this.timer = timer;
        this.bottles = bottles;
        this.bottleBar = bottleBar;
        this.boots = boots;
        this.bootBar = bootBar;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        // The five captured entities go in the fixed order timer, bottles, bottleBar, boots,
        // bootBar, and that order has to line up with layoutHud's parameters.
        screen.layoutHud(timer, bottles, bottleBar, boots, bootBar, entity, delta);
    }
}
