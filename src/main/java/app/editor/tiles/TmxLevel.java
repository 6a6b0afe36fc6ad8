/*
 * Holds one editable level as a width by height grid of TileMarker cells and moves it to and from
 * TMX XML. Each cell has an active (solid) flag, a base tile index and an item index. create or
 * load sizes the grid through resize and picks the theme LevelConfig. Edits then go through
 * toggleCell and placeTile, which apply the placement rules and redraw the affected markers. save
 * writes the grid through writeTmx into a file named from the uuid. Grid row y is file row
 * height-1-y in both directions, so the writer and the reader must keep that flip and the +41 tile
 * offset in step.
 */
package app.editor.tiles;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.screens.LevelEditorScreen;
import app.world.level.LevelConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class TmxLevel {

	final static EntityBuilder builder = EntityBuilder.create();
	public Tileset tileset;

	/**
	 * Grid size in cells; resize sets them, and load also assigns them from the map attributes
	 * before calling resize.
	 */
	private int width, height;

	public LevelConfig levelConfig;

	private File directory;	
	
	private String background;
		
	public String name;
	
	public String uuid;
	
	public long version = 0;
	
	public boolean uploaded = false;	
	
	public int pendingRequests = 0;
	
	public int worldIndex, levelIndex;
	
	/**
	 * Item templates the palette offers, the same test the editor's item arrows apply.
	 */
	public final TileFilter tileFilter = index -> levelConfig.isSolid(index);

	/**
	 * Stored as the value given to setProposedTime divided by 1000 and written scaled by 7/4; load
	 * does not read it back.
	 */
	private long proposedTime;
	private final Random random = new Random();
	private final TilesetLoader catalog = TilesetLoader.getInstance();
	private final XmlReader parser = new XmlReader();
	/**
	 * Cleared by load and set only through setModified; save leaves it unchanged.
	 */
	private boolean modified = false;	
	
	/**
	 * Indexed [x][y] in the grid's own row order, which is flipped against the row order of the
	 * file.
	 */
	public TileMarker[][] tiles;
	/**
	 * Only ever a cell that holds an item, as selectTile enforces; resize clears it.
	 */
	TileMarker selectedTile = null;

	final LevelEditorScreen context;
	/**
	 * Permutations of the column and row indices that respawnItem shuffles in place to visit cells
	 * in random order; resize resets them to identity.
	 */
	private int columnOrder[];
	private int rowOrder[];

	private void writeTmx(PrintStream out) {
		out.printf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.printf("<map version=\"1.0\" orientation=\"orthogonal\" width=\"%d\" height=\"%d\" tilewidth=\"%d\" tileheight=\"%d\">\n", width, height, levelConfig.getLevelData().tileWidth, levelConfig.getLevelData().tileHeight);
		out.printf("<properties><property name=\"background\" value=\"%s\"/>\n", background);
		out.printf("<property name=\"identity\" value=\"%s\"/>\n", xml(context.game.platform.getConfig().getString("identity")));
		out.printf("<property name=\"name\" value=\"%s\"/>\n", xml(name));
		out.printf("<property name=\"uuid\" value=\"%s\"/>\n", uuid);
		out.printf("<property name=\"version\" value=\"%d\"/>\n", version);
		out.printf("<property name=\"uploaded\" value=\"%s\"/>\n", Boolean.toString(uploaded));
		// Integer arithmetic multiplies before it divides: a stored 8 is written as 14, and 3 as
		// 5.
		out.printf("<property name=\"proposedTime\" value=\"%d\"/>\n", proposedTime*7/4);
		out.printf("</properties>\n");

		// Level tiles start at gid 41, after the item tiles
		out.printf("<tileset firstgid=\"1\" source=\"items.tsx\"/><tileset firstgid=\"%d\" source=\"%s\"/>", 41, levelConfig.getTilesetName());
		out.printf("<layer name=\"MAP\" width=\"%d\" height=\"%d\">\n", width, height);

		// Each cell becomes a four-byte little-endian gid: a base tile index of 3 gives gid 44,
		// the bytes 44, 0, 0, 0, which load reassembles and reduces by 41.
		ByteArrayOutputStream memory = new ByteArrayOutputStream();
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++) {
				// File row y is taken from grid row height-1-y, so the grid's last row is written
				// first.
				int value = tiles[x][height-1-y].selectedTile + 41;  
				memory.write(value & 0xFF);
				memory.write((value>>>8) & 0xFF);
				memory.write((value>>>16) & 0xFF);
				memory.write((value>>>24) & 0xFF);
			}		
		out.printf("<data encoding=\"base64\">%s</data>\n", new String(Base64Coder.encode(memory.toByteArray())));
		out.printf("</layer>\n");

		out.printf("<objectgroup draworder=\"topdown\" name=\"ITEMS\" width=\"%d\" height=\"%d\">\n", width, height);
		int counter = 0;
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++) {
				// A levelIndex of -1 marks a cell with no item, so custom is 0 and the cell is
				// skipped; an item with index 4 is written as gid 5.
				int custom = tiles[x][height-1-y].levelIndex + 1;
				if (custom > 0) {						
					// The object's y is the pixel bottom edge of its file row, (y+1)*tileHeight,
					// which load divides back to y+1. Without properties the tag ends in a
					// self-closing slash; with them the properties block closes it.
					out.printf("<object id=\"%d\" gid=\"%d\" x=\"%d\" y=\"%d\" height=\"%d\" width=\"%d\" %s>\n", counter++, custom, x*tileset.tileWidth, (y+1)*tileset.tileHeight, tileset.tileHeight, tileset.tileWidth, tiles[x][height-1-y].properties.size() > 0 ? "" : "/");
					if (tiles[x][height-1-y].properties.size() > 0) {
						out.printf("<properties>\n");
						for (Map.Entry property: (Set<Map.Entry>) tiles[x][height-1-y].properties.entrySet())
							out.printf("<property name=\"%s\" value=\"%s\"/>\n", property.getKey(), xml(property.getValue()));
						out.printf("</properties>\n</object>\n");
					}
				}
			}		
		out.printf("</objectgroup>\n</map>"); 
		
		// The stream is closed here, so the caller cannot write to out afterwards.
		out.close();	

	}

	/**
	 * A value within double quotes: a quote is written as &quot;. libGDX's XmlReader, which reads
	 * these files, keeps attribute values as written, so & and < stay and load turns &quot; back
	 * with text.
	 */
	private static String xml(Object value) {
		return String.valueOf(value).replace("\"", "&quot;");
	}

	/**
	 * Inverse of xml, applied by load to every attribute value it reads.
	 */
	private static String text(String xml) {
		return xml.replace("&quot;", "\"");
	}
	
	/**
	 * Tears down every old marker before building the new grid: each marker's entities are
	 * emptied, removed from its engine and dereferenced, so no entity of the old grid stays in the
	 * engine. The old height is read from tiles[0].length, so the old grid needs at least one
	 * column. New markers are created in context.engine.
	 */
	private void resize(int width, int height) {
		columnOrder = new int[width];
		rowOrder = new int[height];
		for (int i=0; i<width; i++) columnOrder[i] = i;
		for (int i=0; i<height; i++) rowOrder[i] = i;
		selectedTile = null;
		if (tiles != null) {
			for (int x=0; x<tiles.length; x++)
				for (int y=0; y<tiles[0].length; y++) {
					TileMarker tile = tiles[x][y];
					tile.markerEntity.removeAll();
					tile.labelEntity.removeAll();
					tile.engine.removeEntity(tile.markerEntity);
					tile.engine.removeEntity(tile.labelEntity);
					tile.markerEntity = null;
					tile.labelEntity = null;
					tile.engine = null;
					tiles[x][y] = null;
				}
		}
		this.width = width;
		this.height = height;
		tiles = new TileMarker[width][height];
		for (int x=0; x<width; x++)
			for (int y=0; y<height; y++)
				tiles[x][y] = new TileMarker(this, context.engine, x, y);
	}

	public void toggleCell(int x, int y) {
		// Keep border walls
		if (x == 0 || y == 0 || x == width-1 || y == height-1) return;

		// Flips the cell between solid and open and drops any item that was on it.
		tiles[x][y].active = !tiles[x][y].active;
		tiles[x][y].levelIndex = -1; // Clear marker
		
		// The border check above keeps y-1 at 0 or more. An exit standing on the cell just changed
		// is removed, since placeTile accepts an exit only over a solid cell at y+1.
		if ( !isSolid(x, y-1) && tiles[x][y-1].levelIndex>=0 && tileset.templates.get(tiles[x][y-1].levelIndex) != null ) {
			String whatTile = (String) ((TileTemplate) tileset.templates.get(tiles[x][y-1].levelIndex)).properties.get("class");			
			if ( "exit".equals(whatTile) )
				tiles[x][y-1].reset();				
		}
		
		// Clears the item sprite so the marker matches levelIndex -1.
		ComponentMappers.regions.get(tiles[x][y].markerEntity).setRegion(null);

		// Refresh graphics in a 5x5 area around the changed tile
		int fromX = Math.max(x-2, 0);
		// The bounds are clamped to the grid, so toggling at x=1 redraws columns 0 to 3.
		int toX = Math.min(width-1, x+2);
		int fromY = Math.max(y-2, 0);
		int toY = Math.min(height-1, y+2);
		for (int borderX=fromX; borderX<=toX; borderX++)
			for (int borderY=fromY; borderY<=toY; borderY++)
			tiles[borderX][borderY].refresh(levelConfig);
	}

	public TmxLevel(LevelEditorScreen context, File directory) {
		this.context = context;
		this.directory = directory;
		try {
			// An exception from the loader is swallowed and leaves tileset null; the grid and the
			// theme are set later by create or load.
			tileset = catalog.load("items.tsx");
		} catch (Exception e) {
		}
	}

	/**
	 * Picks a base tile from the theme by reading neighbours through isSolid, so positions past
	 * the left or right edge or at y=height count as open and y<0 as solid. For a solid cell the
	 * choice depends on whether y+1 is solid and which of x-1 and x+1 are open, and the solidity
	 * of y-1 is passed on. For an open cell it depends on y+1, y+2 and the two diagonals at y+1.
	 */
	int chooseTileIndex(LevelConfig theme, int x, int y) {
		if (isSolid(x, y)) {
			boolean ceiling = isSolid(x, y-1);
			boolean floor = isSolid(x, y+1);
			if (!floor) {
				boolean left = !isSolid(x-1, y);
				boolean right = !isSolid(x+1, y);
				if (left && right) return theme.pickDoorTile(ceiling);
				else if (!left && right) return theme.pickCeilingTile(ceiling);
				else if (left && !right) return theme.pickPropTile(ceiling);
				else return theme.pickDecorTile(ceiling);
			} else {
				boolean left = !isSolid(x-1, y);
				boolean right = !isSolid(x+1, y);
				if (left && right) return theme.pickGroundTile(ceiling);
				else if (!left && right) return theme.pickCornerTile(ceiling);
				else if (left && !right) return theme.pickEdgeTile(ceiling);
				else return theme.pickStairTile(ceiling);
			}
		} else if (y == height-1) {
			return theme.getExitTileId();
		} else if (!isSolid(x, y+1)) {
			// With y+1 open: a solid cell at y+2 gives the boss tile; otherwise both diagonals at
			// y+1 solid give the water tile, and anything else gives the boss tile.
			if (isSolid(x, y+2)) return theme.getBossTileId();
			else if (isSolid(x-1, y+1) && isSolid(x+1, y+1)) return theme.getWaterTileId();
			else return theme.getBossTileId();
		} else {
			// Reached only when the cell at y+1 is solid.
			return theme.getStartTileId();
		}
	}	

	/**
	 * Resets the cells holding searchTemplate's item and visits them in random order; with one
	 * set, only the first match is cleared, which picks a random instance.
	 */
	private void respawnItem(TileTemplate searchTemplate, boolean one) {
		// Shuffle column and row order
		for (int s=columnOrder.length; s>1; s--) {
			int destination = random.nextInt(s);
			int source = s-1;
			int tmp = columnOrder[source];
			columnOrder[source] = columnOrder[destination];
			columnOrder[destination] = tmp;
		}
		for (int s=rowOrder.length; s>1; s--) {
			int destination = random.nextInt(s);
			int source = s-1;
			int tmp = rowOrder[source];
			rowOrder[source] = rowOrder[destination];
			rowOrder[destination] = tmp;
		}		
		for (int x=0; x<width; x++)
			for (int y=0; y<height; y++) {
				int realX = columnOrder[x];
				int realY = rowOrder[y];
				if (tiles[realX][realY].levelIndex == searchTemplate.index) {
					tiles[realX][realY].reset();
					tiles[realX][realY].refresh(levelConfig);
					if (one) return;
				}
			}
	}

	private void copyAssetToLocal(String name) {
		// An existing local copy is kept and never overwritten.
		if (!Gdx.files.local(name).exists()) {
			Gdx.files.internal(name).copyTo(Gdx.files.local(name));			
		}
	}
	
	private boolean isSolid(int x, int y) {
		// Positions outside the grid to the left, the right or from row height on count as open,
		// while negative rows count as solid.
		if (x<0 || y>=height  || x>=width) return false;
		if (y<0) return true;
		return tiles[x][y].active;
	}

	public int getHeight() {
		return height;
	}

	public void setProposedTime(float value) {
		// The cast truncates toward zero: 2500 becomes 2, and 999 becomes 0.
		this.proposedTime = (long)(value/1000f);	
	}

	public void selectTile(int x, int y) {
		// A cell without an item clears the selection instead of being selected.
		selectedTile = tiles[x][y].levelIndex>=0 ? tiles[x][y] : null;
	}

	public void create(int width, int height, String name, UUID id, LevelConfig levelConfig) {
		this.name = name;
		this.uuid = id.toString();		
		
		// levelConfig must be set before resize and updateTiles, because each marker's refresh
		// takes it.
		this.levelConfig = levelConfig;
		this.background = levelConfig.getBackgroundImage();
		
		resize(width, height);
		updateTiles();
	}

	public void setModified(boolean flag) {
		this.modified = flag;
	}

	/**
	 * Puts the item template keyed by value on cell x,y and returns false when a placement rule
	 * rejects it; value must be a key of tileset.templates. load replays the saved items through
	 * here, so the same rules apply to files.
	 */
	public boolean placeTile(int x, int y, Integer value) {

		TileTemplate selected = (TileTemplate) tileset.templates.get(value);

		String type = (String) selected.properties.get("type");
		String custom = (String) selected.properties.get("class");	
		String direction = (String) selected.properties.get("direction");

		// Runs before the checks, so even a rejected placement re-derives the base tile of an open
		// cell.
		if (!tiles[x][y].active) tiles[x][y].selectedTile = chooseTileIndex(levelConfig, x, y);

		// Arrow spawners go only on solid cells and every other item only on open cells; a spawner
		// facing left or right also needs the neighbouring cell on that side open.
		if ( ("arrowspawner".equals(custom) && !tiles[x][y].active)
				|| (!"arrowspawner".equals(custom) && tiles[x][y].active) ) {
			return false; 
		} else if ("arrowspawner".equals(custom)) {
			if (("left".equals(direction) && isSolid(x-1, y))
					|| ("right".equals(direction) && isSolid(x+1, y)))
				return false;
		}
		// Player and exit are single items: every existing copy of the same template is cleared
		// before this one is placed. An exit also needs a solid cell at y+1.
		if ("player".equals(type) || "exit".equals(custom)) {
			if (!"exit".equals(custom) || isSolid(x, y+1)) {
				respawnItem(selected, false);
			} else {
				return false;
			}
		}
		// Caps collectables at one per eight open cells, with coins and diamonds counted together.
		// With 64 open cells and 8 collectables already placed, one random copy of this template
		// is cleared first. Below 8 open cells the integer cap is 0, so a copy is cleared each
		// time. If no copy of this template exists, nothing is cleared and the count can pass the
		// cap.
		if ("coin".equals(custom) || "diamond".equals(custom)) {
			int collectables = 0;
			int reachables = 0;
			for (int kx=0; kx<width; kx++)
				for (int ky=0; ky<height; ky++) {
					if (!tiles[kx][ky].active) reachables++;
					if (tiles[kx][ky].levelIndex>=0) {
						String tileClass = (String) ((TileTemplate) tileset.templates.get(tiles[kx][ky].levelIndex)).properties.get("class");
						if ("coin".equals(tileClass) || "diamond".equals(tileClass)) collectables++;						
					}
				}
			if (collectables >= reachables/8) {
				respawnItem(selected, true);			
			}
		}
		// An exit cell's base tile becomes the theme's treasure tile.
		if ("exit".equals(custom)) tiles[x][y].selectedTile = levelConfig.getTreasureTileId(); 
		// Gives the cell a default for the template's custom property; load then replaces it with
		// the saved values.
		String property = (String) selected.properties.get("custom");
		if ("algorithm".equals(property))
			tiles[x][y].setProperty(property, "simple");
		else if ("time".equals(property))
			tiles[x][y].setProperty(property, "0");
		else if ("id".equals(property))
			tiles[x][y].setProperty(property, "0");
		
		
		// Set only after every check has passed.
		tiles[x][y].levelIndex = selected.index;
		ComponentMappers.regions.get(tiles[x][y].markerEntity).setRegion(selected.region);
		return true;
	}

	/**
	 * Rebuilds the level from a TMX file in the layout of writeTmx: size, theme, tiles and items
	 * all come from the file. It returns true or throws, with parse and I/O failures raised as
	 * exceptions.
	 */
	public boolean load(FileHandle handle) throws IOException {
		modified = false;

		XmlReader.Element xml = parser.parse(handle);

		width = xml.getIntAttribute("width");
		height = xml.getIntAttribute("height");
		resize(width, height);

		for (Element iterator: xml.getChildrenByName("tileset")) {
			String image = iterator.getAttribute("source");
			if (image != null) {
				// break stops only the search over themes; the outer loop goes on, so the last
				// tileset element with a matching source decides. With no match, levelConfig keeps
				// its previous value.
				for (LevelConfig possibleTheme: LevelThemes.themes) {
					if (possibleTheme.getTilesetName().equals(image)) {
						levelConfig = possibleTheme;
						break;
					}
				}
			}
		}

		for (Element properties: xml.getChildByName("properties").getChildrenByName("property")) {
			String property = properties.getAttribute("name");
			String value = text(properties.getAttribute("value"));
			if ("name".equals(property)) this.name = value;
			else if ("background".equals(property)) this.background = value;
			else if ("uuid".equals(property)) this.uuid = value;
			else if ("version".equals(property)) try { this.version = Long.parseLong(value); } catch (Exception e) {}
			else if ("uploaded".equals(property)) try { this.uploaded = Boolean.valueOf(value); } catch (Exception e) {}
		}

		for (Element layers: xml.getChildrenByName("layer")) {
			if ("MAP".equals(layers.getAttribute("name"))) {
				byte[] decodedBytes = Base64Coder.decode(layers.getChildByName("data").getText()); 
				byte[] buffer = new byte[4];
				ByteArrayInputStream memory = new ByteArrayInputStream(decodedBytes);
				// Cells are read in the order they were written; once the data runs out, read
				// returns -1 and the remaining cells stay as resize created them.
				for (int y=0; y<height; y++)
					for (int x=0; x<width; x++)
						if (memory.read(buffer)>0) {
							int id = (buffer[0] & 0xFF) + (buffer[1] & 0xFF)*256 
									+ (buffer[2] & 0xFF)*256*256 
									+ (buffer[3] & 0xFF)*256*256*256;
									tiles[x][height-1-y].selectedTile = id - 41;
									// Solidity is not stored in the file: a cell is solid when the
									// theme's template for its base tile has its wall property set
									// to block.
									String block = (String) ((TileTemplate) levelConfig.getLevelData().templates.get(tiles[x][height-1-y].selectedTile)).properties.get("wall");
									tiles[x][height-1-y].active = ("block".equals(block));
						}
				memory.close();
			}
		}

		for (Element layer: xml.getChildrenByName("objectgroup")) {
			if ("ITEMS".equals(layer.getAttribute("name"))) {
				for (Element objects: layer.getChildrenByName("object")) {
					// Pixel y is the bottom edge of a row, so cellY is the file row plus 1 and
					// height-cellY is the grid row: the writer's file row 0, at y = tileHeight,
					// maps back to grid row height-1.
					int cellX = objects.getIntAttribute("x")/tileset.tileWidth;
					int cellY = objects.getIntAttribute("y")/tileset.tileHeight;
					int custom = objects.getIntAttribute("gid");
					// gid-1 restores the item index; placeTile's result is ignored, so an item its
					// rules reject is dropped.
					placeTile(cellX, height-1-cellY+1, custom-1);
					if (objects.getChildByName("properties") != null) {
						// Clears the defaults placeTile set before copying in the saved
						// properties.
						tiles[cellX][height-1-cellY+1].properties.clear();
						for (Element prop: objects.getChildByName("properties").getChildrenByName("property"))
							tiles[cellX][height-1-cellY+1].properties.put(prop.getAttribute("name"), text(prop.getAttribute("value")));
					}				
				}		
			}		
		}		

		// Redraws every cell now that solidity and base tiles are known.
		updateTiles();
		return true;
	}

	public TileMarker getSelectedTile() {
		return selectedTile;
	}

	public TileMarker getOptions() {
		return getSelectedTile();
	}

	public String getMode() {
		return getSelectedCustom();
	}

	public String getSelectedCustom() {
		// Returns an empty string when nothing is selected, the template is missing or it has no
		// custom property.
		if (selectedTile == null) return "";
		else {
			TileTemplate t = (TileTemplate) tileset.templates.get(selectedTile.levelIndex);
			if (t == null)
				return "";
			else
				return t.properties.get("custom") != null ? (String) t.properties.get("custom") : "";
		}
	}

	public int getWidth() {
		return width;
	}

	public boolean isModified() {
		return modified;
	}

	public File getFile() {
		// The name comes from uuid, so create or load must have run first; if the directory's
		// canonical path cannot be resolved, the file goes to libGDX local storage instead.
		String name = "local" + uuid + ".tmx";
		try {
			return new File(this.directory.getCanonicalPath()+"/"+name);
		} catch (IOException e) {
			return Gdx.files.local(name).file();
		}
	}
	
	void updateTiles() {
		for (int x=0; x<width; x++)
			for (int y=0; y<height; y++) tiles[x][y].refresh(levelConfig);		
	}

	public void refresh() {
		updateTiles();
	}

	public boolean save() {
		try {
			File tmx = getFile();
			// The level is written to memory, and the file is opened, and so truncated, only once
			// the asset copies and the write have passed. Any exception gives false.
			ByteArrayOutputStream memory = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(memory);
			// Copies the item tileset, its source, the theme tileset and the theme's level data
			// source into local storage when they are absent.
			copyAssetToLocal("items.tsx");
			copyAssetToLocal(tileset.source);
			copyAssetToLocal(levelConfig.getTilesetName());
			copyAssetToLocal(levelConfig.getLevelData().source);
			writeTmx(out);
			Files.write(tmx.toPath(), memory.toByteArray());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Scans every cell; the result is true only when an exit-class item and a player-type item are
	 * both present somewhere.
	 */
	public boolean hasExitAndPlayer() {
		boolean exitPresent = false;
		boolean playerPresent = false;
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++) {
				int id = tiles[x][y].levelIndex;
				if (id>=0) {
					HashMap props = ((TileTemplate) tileset.templates.get(id)).properties;
					if ("exit".equals(props.get("class"))) exitPresent = true;
					if ("player".equals(props.get("type"))) playerPresent = true; 					
				}
			}
		return exitPresent && playerPresent;
	}
}
