/*
 * Parses an XML tileset file into a Tileset. It reads tile size and spacing from the root element,
 * loads a Texture from the image path resolved against the file's folder, and builds one
 * TileTemplate per tile element with its texture region and name/value properties. One shared
 * instance keeps the XmlReader and the most recent root element.
 */
package app.editor.tiles;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Parsen einzelner Tilesets
 */
public class TilesetLoader {


    /**
     * Resolves load's path as an internal file, so both the tileset and its image are read from
     * the app's internal files.
     */
    private final FileHandleResolver resolver = new InternalFileHandleResolver();

    private XmlReader.Element root;
    private final XmlReader xmlReader = new XmlReader();
    /**
     * Null until the first getInstance call; the private constructor leaves getInstance as the
     * only source of loaders.
     */
    private static TilesetLoader instance;

	private TilesetLoader() {

	}

	/**
	 * Creates the single shared loader on first call; all callers then reuse its XML reader and
	 * root field.
	 */
	public static TilesetLoader getInstance() {
		if (instance == null) {
			instance = new TilesetLoader();
		}
		return instance;
	}

	/**
	 * liest das tmx und erstellt das Tileset
	 * @param tmx url des xml files
	 * @return das Tileset
	 */
	public Tileset load(final String tmx) throws IOException {
		final FileHandle res = resolver.resolve(tmx);
		// root is replaced on every load, so it only ever holds the most recently parsed tileset
		// file.
		root = xmlReader.parse(res);
		final Tileset tileset = new Tileset(this);

		root.get("name", null);
		root.getIntAttribute("firstgid", 1);
		tileset.tileWidth = root.getIntAttribute("tilewidth", 0);
		tileset.tileHeight = root.getIntAttribute("tileheight", 0);
		tileset.spacing = root.getIntAttribute("spacing", 0);
		root.getIntAttribute("margin", 0);
		final XmlReader.Element image = root.getChildByName("image");
		// Without an image element no texture is loaded and no tile elements are read, so the
		// tileset keeps only its sizes and no templates are added.
		if (image != null) {
			tileset.source = image.getAttribute("source", null);
			// The image source is resolved relative to the folder of the tmx file, and ".." moves
			// up one folder. For example, a tmx in maps/ with source "../gfx/t.png" resolves to
			// gfx/t.png.
			StringTokenizer parser = new StringTokenizer(tileset.source, "\\/"); // support windows
																					// or unix paths
																					// for cross
																					// compatibility
			FileHandle parent = res.parent();
			while (parser.hasMoreElements()) {
				String fname = parser.nextToken();
				if (fname.equals("..")) {
					parent = parent.parent();
				} else {
					parent = parent.child(fname);
				}
			}
			tileset.texture = new Texture(parent);


			for (XmlReader.Element tileXmlData : root.getChildrenByName("tile")) {
				final TileTemplate t = new TileTemplate(this);
				t.index = tileXmlData.getIntAttribute("id", -1);
	            // Spacing plus tilewidth must be positive and no wider than the texture; otherwise
	            // the per-row count is 0 and the index arithmetic divides by zero.
	            final int w = tileset.texture.getWidth();
	            // This is the number of tiles per row. A 256 px wide texture with 32 px tiles and
	            // spacing 0 gives 8 per row, so id 10 lies at column 2, row 1, with its pixel
	            // origin at (64, 32).
	            final int wi = w / (tileset.spacing + tileset.tileWidth);
	            final Texture texture = tileset.texture;
	            final int lx = t.index % wi;
	            final int ly = t.index / wi;

	            t.region = new TextureAtlas.AtlasRegion(texture, lx * (tileset.spacing + tileset.tileWidth),
	                    ly * (tileset.spacing + tileset.tileHeight),
	                    tileset.tileWidth,
	                    tileset.tileHeight);

				// Every template gets its own map, which stays empty when the tile has no
				// properties element.
				t.properties = new HashMap<>();
				final XmlReader.Element props = tileXmlData.getChildByName("properties");
				if (props != null) {
					for (XmlReader.Element property : props.getChildrenByName("property")) {
						// If a property name repeats, the value that comes last is kept.
						t.properties.put(property.getAttribute("name"),
								property.getAttribute("value"));
					}
				}
				// Templates are keyed by tile id, so a duplicate id replaces the earlier template.
				tileset.templates.put(t.index, t);
			}
		}
		return tileset;
	}
}
