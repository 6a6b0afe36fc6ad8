/*
 * Holds a tileset's tile size, spacing, texture and source name, and the templates it defines,
 * keyed by tile index.
 */
package app.editor.tiles;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

public class Tileset {

	public int tileHeight;
	public int tileWidth;
	int firstGid;
	int spacing;
	public final Map templates = new HashMap<>();
	Texture texture;
	public String source;
	
	public Tileset(TilesetLoader catalog) {
	}
	
}
