package app.editor.tiles;

/**
 * The editor tools that ToolController.applyTool switches on.
 */
public enum ToolType {
	DRAW_WALL, DIG_WALL, DRAW_ITEM, ERASE_ITEM, SELECT_ITEM, PAN,
}
