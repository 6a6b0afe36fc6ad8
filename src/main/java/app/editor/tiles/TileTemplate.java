/*
 * Holds one tile or item template: its atlas region and its property map.
 */
package app.editor.tiles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;

public class TileTemplate {

	int index;
	public TextureAtlas.AtlasRegion region;
	public HashMap properties;
	public TileTemplate(TilesetLoader catalog) {
	}	
}
