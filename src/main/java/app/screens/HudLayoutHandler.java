package app.screens;

import app.component.EntityAction;
import app.component.Sequences;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that passes its GameScreen and five fixed entities, plus the updated entity and
 * delta, to GameScreen.layoutHud.
 */
public final class HudLayoutHandler implements EntityAction {
    private final GameScreen first;
    private final Entity second;
    private final Entity third;
    private final Entity fourth;
    private final Entity fifth;
    private final Entity sixth;

    public HudLayoutHandler(GameScreen first, Entity second, Entity third, Entity fourth, Entity fifth, Entity sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        first.layoutHud(second, third, fourth, fifth, sixth, entity, delta);
    }
}
