package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.game.PickupType;

import com.badlogic.ashley.core.Entity;

/**
 * Per-frame binding that passes CollectionsScreen.positionMarkers the item, the fixed target
 * entity chosen at construction, and the entity being updated.
 */
public final class ItemFrameBinding implements EntityAction {

    private final CollectionsScreen parentScreen;
    private final PickupType         item;
    private final Entity             target;

    public ItemFrameBinding(CollectionsScreen parentScreen, PickupType item, Entity target) {
        this.parentScreen = parentScreen;
        this.item = item;
        this.target = target;
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(Entity entity, float delta) {
        parentScreen.positionMarkers(item, target, entity, delta);
    }
}
