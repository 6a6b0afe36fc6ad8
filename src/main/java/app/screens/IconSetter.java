/*
 * Per-frame entity action that keeps an icon's atlas frame in step with whether its tool option is
 * selected in the editor screen's selection.
 */
package app.screens;

import app.component.EntityAction;
import app.editor.tiles.ToolType;
import app.expression.AssetCache;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class IconSetter
    implements
    EntityAction {

    final LevelEditorScreen screen;

    /**
     * Region name looked up in icons.atlas, with index 1 when selected and 0 when not.
     */
    final String iconName;

    final ToolType option;

    IconSetter(LevelEditorScreen screen, String iconName, ToolType option) {
        this.screen = screen;
        this.iconName = iconName;
        this.option = option;
    }

    @Override
    public void start(Entity entity) {}

    @Override
    public void update(Entity entity, float deltaSeconds) {
        // Frame 1 of the icon marks the selected option
        ComponentMappers.region.get(entity).setRegion(AssetCache.getIndexedRegion("icons.atlas", iconName, screen.selection.isSelected(option) ? 1 : 0));
    }
}
