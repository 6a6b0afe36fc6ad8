/*
 * Holds the editor's current tool and selected item, and applies that tool to one level cell per
 * call. applyTool dispatches on the tool. It marks the level modified after drawing, erasing,
 * toggling a wall or a dig that succeeded. Select, pan and a failed dig return before that step.
 */
package app.editor.tiles;

import java.util.Random;

/**
 * kontrolliert den aktuell benutzten Tool und wirkt auf die aktuelle Position
 */
public class ToolController {

	/**
	 * Null until setTool is called; a null tool matches no branch in applyTool and is handled like
	 * pan.
	 */
	private ToolType tool;
	private final WallDigger wallDigger = new WallDigger();
	private final Random random = new Random();
	/**
	 * Item id placed by DRAW_ITEM; it starts as 0.
	 */
	private Integer selectedItem = 0;

	public Integer getSelectedItem() {
		return selectedItem;
	}

	/**
	 * je nach Tooltyp wird auf das Level eingewirkt
	 */
	public void applyTool(final int x, final int y, final TmxLevel level) {
		if (isTool(ToolType.DRAW_ITEM)) {
            level.placeTile(x, y, selectedItem);
        } else if (isTool(ToolType.ERASE_ITEM)) {
            level.tiles[x][y].reset();
        } else if (isTool(ToolType.DRAW_WALL)) {
            level.toggleCell(x, y);
        } else if (isTool(ToolType.DIG_WALL)) {
            // Each dig gets a fresh random seed. When generate returns false, both the tile
            // refresh and the modified flag are skipped.
            if (!wallDigger.generate(level.tiles, x, y, random.nextInt())) {
                return;
            }
            level.updateTiles();
        } else if (isTool(ToolType.SELECT_ITEM)) {
            // Selecting only marks a tile and returns early, so the level is not flagged as
            // modified.
            level.selectTile(x, y);
            return;
        } else {
            //pan
            return;
        }
        level.setModified(true);
	}

	/**
	 * setzt das Item was gezeichnet wird
	 */
	public void setSelectedItem(final Integer selectedItem) {
		this.selectedItem = selectedItem;
	}

	public boolean isTool(final ToolType type) {
		return tool == type;
	}

	public void select(final Integer selectedItem) {
		setSelectedItem(selectedItem);
	}

	public boolean isSelected(final ToolType type) {
		return isTool(type);
	}

	public void setTool(final ToolType tool) {
		this.tool = tool;
	}
}
