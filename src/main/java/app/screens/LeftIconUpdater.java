/*
 * Each frame, sets the entity's region to index 0 of the left entry in icons.atlas while the
 * editor's level mode is id or time. Otherwise it passes a null name, so the icon tracks mode
 * changes as they happen.
 */
package app.screens;

import app.component.EntityAction;
import app.component.RegionHolder;
import app.expression.AssetCache;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class LeftIconUpdater implements EntityAction {
    final LevelEditorScreen owner;

    LeftIconUpdater(LevelEditorScreen levelEditor) {
        this.owner = levelEditor;
    }

    @Override
    public void start(Entity entity) {
    }

    @Override
    public void update(Entity entity, float f) {
        String string = this.owner.levelState.getMode();
    ((RegionHolder)ComponentMappers.regionMapper.get(entity)).setRegion(AssetCache.getIndexedRegion("icons.atlas", "id".equals(string) || "time".equals(string) ? "left" : null, 0));
    }
}
