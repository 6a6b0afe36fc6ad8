/*
 * Lays out the child entities of a linked row on every frame; BaseScreen.createLinkedEntity
 * installs it as the frame, with providers for the row width and the base position. Unmarked
 * children that have a vector component are spread evenly across the width and centred on the base
 * x.
 */
package app.screens;

import app.component.EntityAction;
import app.component.EntityHolder;
import app.component.Sequences;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.ValueProvider;

import com.badlogic.ashley.core.Entity;

public final class StatsUpdater implements EntityAction {
    private final ValueProvider first;
    private final ValueProvider second;

    public StatsUpdater(ValueProvider first, ValueProvider second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        // first must yield a number (the row width), and second must yield a VectorComponent.
        float itemWidth = ((Number) first.get()).floatValue();
        VectorComponent baseVector = (VectorComponent) second.get();
        Entity[] linked = ((EntityHolder) ComponentMappers.entityHolders.get(entity)).getEntities();
        // The count includes unmarked children that lack a vector, while index advances only for
        // children that have one.
        float visibleCount = 0.0f;
        for (Entity item : linked) {
            if (!ComponentMappers.marked.has(item)) {
                visibleCount += 1.0f;
            }
        }
        int index = 0;
        for (Entity item : linked) {
            if (!ComponentMappers.marked.has(item)) {
                VectorComponent itemVector = (VectorComponent) ComponentMappers.vectors.get(item);
                if (itemVector != null) {
                    itemVector.copyFrom(baseVector);
                    if (visibleCount < 2.0f) {
                        itemVector.setX(baseVector.getX());
                    } else {
                        // With a width of 300, three visible children and a base x of 100, indices
                        // 0, 1 and 2 land at -50, 100 and 250; a single visible child sits on the
                        // base x.
                        itemVector.setX(itemWidth * (index / (visibleCount - 1.0f) - 0.5f) + baseVector.getX());
                    }
                    index++;
                }
            }
        }
    }
}
