/*
 * Frame action that hands each update of its entity to MapCreateScreen.refreshMapName, so the
 * label keeps repeating the screen's current mapName; start registers it through Sequences.apply.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import com.badlogic.ashley.core.Entity;

public final class CreateAction implements EntityAction {
    private final MapCreateScreen screen;

    public CreateAction(final MapCreateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void start(final Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public final void update(final Entity entity, final float delta) {
        screen.refreshMapName(entity, delta);
    }
}
