/*
 * Has one abstract method, so a lambda or a method reference can act as a filter.
 */
package app.editor.tiles;

/**
 * Tells which item template indices the editor offers.
 */
public interface TileFilter {
	boolean accepts(int index);
}
