/*
 * A per-frame action that carries no progress logic of its own: all the work happens in the static
 * QuestScreen.updateProgressBar. The action only holds the quest and three entities fixed at
 * construction, so one instance always drives the same bar.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.expression.quest.Quest;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame action that hands its quest and three fixed entities, plus the updated entity and
 * delta, to QuestScreen.updateProgressBar.
 */
public final class QuestProgressUpdater implements EntityAction {
    private final Quest source;
    private final Entity first;
    private final Entity second;
    private final Entity third;

    public QuestProgressUpdater(Quest source, Entity first, Entity second, Entity third) {
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void start(Entity entity) {
        // start passes this action and the entity to Sequences.apply. The per-frame work lives
        // only in update.
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        QuestScreen.updateProgressBar(source, first, second, third, entity, delta);
    }
}
