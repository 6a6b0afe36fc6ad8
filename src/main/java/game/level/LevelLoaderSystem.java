/*
 * Builds a playable level from a Tiled map file. loadMap reads the map properties into the shared
 * TileMap, passes each object of the "items" layer to a handler chosen by its tile's "type", turns
 * the "wall" properties of tile layers into tile flags, may drop a chest, and finally adds an
 * entity that renders the map. The handlers and loadMap add entities through the engine stored by
 * addedToEngine, so this system must be in an engine before any load call. The player handler
 * records the player's tile, which chest placement then uses to keep its distance.
 */
package game.level;

import app.component.DimensionComponent;
import app.component.MapRendererHolder;
import app.component.ItemType;
import app.component.PlayerAnimation;
import app.component.PlayerState;
import app.component.TileFlag;
import app.component.TileMap;
import app.component.VectorComponent;
import app.component.Direction;
import app.core.game.component.MovementAlgorithm;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.expression.TileObjectHandler;
import app.progress.GameContext;
import app.progress.ProgressManager;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LevelLoaderSystem extends EntitySystem {
	
	/**
	 * Game progress; loadMap unlocks episodes on it and reads quest timing from it for the chest
	 * chance.
	 */
	private final GameContext progress;

	/**
	 * The main character
	 */
	public Entity player;

	/**
	 * The map of the level
	 */
	public Entity mapEntity;

	/**
	 * Data of the level
	 */
	public final TileMap level = new TileMap();

	/**
	 * Second name for the same TileMap object as level, not a copy.
	 */
	public final TileMap map = level;

	/**
	 * Loader for tiled maps
	 */
	private final TmxMapLoader mapLoader;

	/**
	 * The engine by which entities are handled
	 */
	Engine engine;

	/**
	 * Handlers keyed by the tile "type" property ("trap", "item", "enemy", "player"); objects
	 * whose type has no entry are skipped by loadMap.
	 */
	private final Map spawners;

	/**
	 * The position where the player is set to be
	 */
	private TilePosition playerTile;

	/**
	 * Creates new level loader filling spawners map
	 * 
	 * @param playerAnimation the player animation
	 * @param progress        the player progress to level handled
	 */
	public LevelLoaderSystem(PlayerAnimation playerAnimation, GameContext progress) {
		this.progress = progress;
		// Resolves each file the map refers to by trying internal, absolute, external and then
		// local storage; if none exists, the local handle is returned anyway.
		mapLoader = new TmxMapLoader(name -> {
			FileHandle file = Gdx.files.internal(name);
			if (!file.exists()) file = Gdx.files.absolute(name);
			if (!file.exists()) file = Gdx.files.external(name);
			if (!file.exists()) file = Gdx.files.local(name);
			return file;
		});
		spawners = new HashMap();
		playerTile = null;
		// The trap, enemy and player handlers below share this one builder.
		EntityBuilder builder = EntityBuilder.create();
		spawners.put("trap", (TileObjectHandler) (object, objectClass, objectId, objectProperties, tileProperties) -> {
			// Object coordinates mark a tile corner, so adding half a tile centres the entity; for
			// example, x 64 with 32-pixel tiles gives 80.
			builder.setVector3(object.getX() + level.tileWidth / 2F, object.getY() + level.tileHeight / 2F, -10);
			builder.setOffset(level.tileWidth, level.tileHeight);
			if ("arrowspawner".equals(objectClass)) {
				// A missing "time" property reads as "0"; a non-numeric value throws from
				// parseFloat.
				float time = Float.parseFloat(objectProperties.get("time", "0", String.class));
				builder.setTexture(object.getTextureRegion());
				builder.setArrowShooter((String) tileProperties.get("direction"), time);
			} else if ("pikes".equals(objectClass)) {
				float time = Float.parseFloat(objectProperties.get("time", "0", String.class));
				builder.setTexture((TextureRegion) null);
				builder.setStateTimer(time, (String) objectProperties.get("state"));
			}
			engine.addEntity(builder.build());
		});
		spawners.put("item", new ObjectSpawner(this));
		spawners.put("enemy", (TileObjectHandler) (object, objectClass, objectId, objectProperties, tileProperties) -> {
			Direction direction = Direction.parse((String) objectProperties.get("direction"));
			String algoString = (String) objectProperties.get("algorithm");
			// Any algorithm value other than "clockwise" or "anticlockwise", including none, keeps
			// SIMPLE.
			MovementAlgorithm algorithm = MovementAlgorithm.SIMPLE;
			if ("clockwise".equals(algoString)) algorithm = MovementAlgorithm.CLOCKWISE;
			else if ("anticlockwise".equals(algoString)) algorithm = MovementAlgorithm.ANTICLOCKWISE;
			builder.setVector3(object.getX() + level.tileWidth / 2F, object.getY() + level.tileHeight / 2F, -105);
			builder.setOffset(level.tileWidth, level.tileHeight);
			builder.setMapObject(direction, objectClass, algorithm);
			// The region name is the object class, a hyphen, then the direction's label.
			builder.setRegion("gfx/sprites.pack", objectClass + "-" + direction.getLabel(), 0);
			engine.addEntity(builder.build());
		});
		spawners.put("player", (TileObjectHandler) (object, objectClass, objectId, objectProperties, tileProperties) -> {
			ImmutableArray<Entity> players = engine.getEntitiesFor(EntityFamilies.PLAYER_ANIMATIONS);
			playerAnimation.setState(PlayerState.STAY);
			// With no player entity yet, this builds the player plus a separate entity carrying
			// the death animator listener; on later loads the existing player is reused and only
			// resized to the current tile size.
			if (players.size() == 0) {
				builder.setPlayerAnimation(playerAnimation);
				builder.setVector3(0, 0, 0);
				builder.setOffset(level.tileWidth, level.tileHeight);
				builder.setRegion("gfx/sprites.pack", "jack-stay", 0);
				player = builder.build();
				builder.setDepth(-110);
				builder.addTexture();
				builder.setOffset(level.tileWidth, level.tileHeight);
				builder.addListener(new DeathAnimator(this));
				engine.addEntity(builder.build());
				engine.addEntity(player);
			} else {
				player = players.get(0);
				ComponentMappers.dimension.get(player).setSize(level.tileWidth, level.tileHeight);
			}
			VectorComponent position = ComponentMappers.vector.get(player);
			position.setX(object.getX() + level.tileWidth / 2f);
			position.setY(object.getY() + level.tileHeight / 2f);
			position.setZ(-105);
			// Tile indices come from truncating division; for example, x 64 and y 96 with 32-pixel
			// tiles give column 2, row 3. Chest placement measures its distance from this tile.
			playerTile = new TilePosition((int) (object.getX() / level.tileWidth),
					(int) (object.getY() / level.tileHeight));
		});
	}

	/**
	 * Loads data from map to the {@link #level} object
	 * 
	 * @param progressManager the progress manager of the game
	 * @param mapPath         the path to file with map
	 * @param camera          the camera looking on this map
	 */
	public void loadMap(ProgressManager progressManager, String mapPath, OrthographicCamera camera) {
		TiledMap map = mapLoader.load(mapPath);
		// Episodes are unlocked by the tile sets the map uses, one episode per recognised set
		// name.
		for (TiledMapTileSet set : map.getTileSets()) {
			String name = set.getName();
			if ("level_castle".equals(name)) progress.unlockEpisode("episode01");
			else if ("level_cave".equals(name)) progress.unlockEpisode("episode02");
			else if ("level_aztec".equals(name)) progress.unlockEpisode("episode03");
		}
		// Missing or malformed uuid, version and name properties fall back to null, 0 and
		// "unknown", because the exceptions from toString on null or from parsing are caught.
		try {
			level.setUuid(UUID.fromString(map.getProperties().get("uuid").toString()));
		} catch (Exception e) {
			level.setUuid(null);
		}
		try {
			level.setIndex(Integer.parseInt(map.getProperties().get("version").toString()));
		} catch (Exception e) {
			level.setIndex(0);
		}
		try {
			progressManager.setLevelName(map.getProperties().get("name").toString());
		} catch (Exception e) {
			progressManager.setLevelName("unknown");
		}
		level.setName(map.getProperties().get("background") == null ? "empty.png"
				: map.getProperties().get("background").toString());
		// proposedTime is read as text; when it is absent, the par time is 0.
		String ptime = map.getProperties().get("proposedTime", String.class);
		level.parTime = ptime == null ? 0 : Integer.parseInt(ptime);
		level.coinCount = 0;
		level.diamondCount = 0;
		// Cleared so the chest check below only sees a player placed by this map.
		playerTile = null;
		// Size and tile dimensions are set before the layers are read, because the handlers and
		// the flag writes depend on them.
		level.resize((int) map.getProperties().get("width"), (int) map.getProperties().get("height"));
		level.tileWidth = (int) map.getProperties().get("tilewidth");
		level.tileHeight = (int) map.getProperties().get("tileheight");
		level.clear();
		for (MapLayer layer : map.getLayers()) {
			// Only the layer named "items", in any letter case, is read as objects; other object
			// layers are ignored.
			if ("items".equals(layer.getName().toLowerCase(Locale.US))) {
				for (MapObject object : layer.getObjects()) {
					// The object's gid picks its tile, whose properties give the handler type, the
					// class and possibly an id.
					MapProperties tile = map.getTileSets().getTile((int) object.getProperties().get("gid"))
							.getProperties();
					TileObjectHandler spawner = (TileObjectHandler) spawners.get(tile.get("type"));
					if (spawner != null) {
						int id;
						try {
							Object rawID = tile.get("id");
							// The loader gives every object its own number as an Integer "id"; the
							// map's own id property is text.
							if (rawID == null && object.getProperties().get("id") instanceof String) rawID = object.getProperties().get("id");
							if (rawID != null) id = Integer.parseInt(rawID.toString());
							else id = 0;
						} catch (Exception e) {
							id = 0;
						}
						// The cast assumes each object in the items layer is a tile object.
						spawner.handle((TextureMapObject) object, (String) tile.get("class"), id, object.getProperties(),
								tile);
					}
				}
			} else if (layer instanceof TiledMapTileLayer) {
				TiledMapTileLayer tileLayer = (TiledMapTileLayer) layer;
				for (int x = 0; x < tileLayer.getWidth(); x++)
					for (int y = 0; y < tileLayer.getHeight(); y++) {
						// Empty cells add no flag, and neither does a tile whose "wall" value is
						// absent or unrecognised.
						if (tileLayer.getCell(x, y) == null) continue;
						String wall = (String) tileLayer.getCell(x, y).getTile().getProperties().get("wall");
						if ("stair".equals(wall)) level.flags[x][y].add(TileFlag.STAIR);
						else if ("block".equals(wall)) level.flags[x][y].add(TileFlag.BLOCK);
						else if ("airblock".equals(wall)) level.flags[x][y].add(TileFlag.AIRBLOCK);
						else if ("empty".equals(wall)) level.flags[x][y].add(TileFlag.EMPTY);
					}
			}
		}
		// After some playing time a chest may be placed on a random free tile away from the player;
		// if the timer cannot be read, the chest is placed
		boolean addChest;
		try {
			// Elapsed time is in seconds. Example: 300 s elapsed with a zero duration term gives
			// random + 0.1 > 0.6, so about half of loads pass; at 120 s or less no chest is added.
			long time = System.currentTimeMillis() - progress.progress.getQuests().getStartTime();
			time /= 1000;
			addChest = time > 120 && Math.random()
					- Math.min(progress.progress.getQuests().getDuration() / 1000f, 0.3f) + time / 3000f > 0.6f;
		} catch (Exception e) {
			addChest = true;
		}
		if (addChest) {
			ArrayList emptyCells = new ArrayList();
			try {
				// The loops skip the outer ring of cells, as well as blocked, exit and occupied
				// cells.
				for (int x = 1; x < level.width - 1; x++)
					for (int y = 1; y < level.height - 1; y++) {
						TilePosition position = new TilePosition(x, y);
						Set flags = level.flags[x][y];
						if (!flags.isEmpty() && (flags.contains(TileFlag.BLOCK) || flags.contains(TileFlag.AIRBLOCK)
								|| flags.contains(TileFlag.EXIT)))
							continue;
						if (level.getType(x, y) != null)
							continue;
						// Without a known player tile, dst stays -1 and no cell qualifies; get(0)
						// on the empty list then throws, and the catch leaves the level without a
						// chest.
						double dst = -1.0f;
						if (playerTile != null) {
							int dx = playerTile.column - position.column;
							int dy = playerTile.row - position.row;
							dst = Math.sqrt(dx * dx + dy * dy);
						}
						// Cells within 4 tiles are excluded; for example, a player at (2,2) and a
						// cell at (5,6) give distance 5, so the cell qualifies.
						if (dst > 4.0)
							emptyCells.add(position);
					}
				Collections.shuffle(emptyCells);
				TilePosition position = (TilePosition) emptyCells.get(0);
				spawnChest(position, findChestRegion(map));
			} catch (Exception e) {
			}
		}
		OrthogonalTiledMapRenderer renderer = new OrthogonalTiledMapRenderer(map);
		// The map entity is centred on the level, sized to its pixel extent, and carries level as
		// a component.
		Entity entity = new Entity().add(new VectorComponent());
		MapRendererHolder rendererHolder = new MapRendererHolder();
		rendererHolder.setRenderer(renderer);
		mapEntity = entity.add(rendererHolder).add(new DimensionComponent()).add(level);
		engine.addEntity(mapEntity);
		VectorComponent position = ComponentMappers.vector.get(mapEntity);
		position.setX(level.getPixelWidth() / 2f);
		position.setY(level.getPixelHeight() / 2f);
		position.setZ(0);
		ComponentMappers.dimension.get(mapEntity).setSize(level.getPixelWidth(), level.getPixelHeight());
		// The renderer takes its view from the camera as it is at load time.
		renderer.setView(camera);
	}

	/**
	 * Returns the texture of the last tile with class "chest" in a tile set named "items", or null
	 * when there is none.
	 */
	private TextureRegion findChestRegion(TiledMap map) {
		TextureRegion region = null;
		for (TiledMapTileSet tiles : map.getTileSets()) {
			if ("items".equals(tiles.getName())) {
				for (TiledMapTile tile : tiles) {
					if ("chest".equals(tile.getProperties().get("class"))) {
						region = tile.getTextureRegion();
					}
				}
			}
		}
		return region;
	}

	/**
	 * Places a chest centred on the tile and records its entity in level at that cell.
	 */
	private void spawnChest(TilePosition position, TextureRegion region) {
		EntityBuilder builder = EntityBuilder.create();
		builder.setVector3((position.column + 0.5f) * level.tileWidth, (position.row + 0.5f) * level.tileHeight, -11);
		builder.setOffset(level.tileWidth, level.tileHeight);
		builder.setTexture(region);
		builder.setItem(ItemType.CHEST, null);
		Entity entity = builder.build();
		engine.addEntity(entity);
		level.setEntity(position.column, position.row, entity);
	}

	/**
	 * Loads the current map of the progress manager into {@link #level} object
	 * 
	 * @param progressManager the progress manager of the game
	 * @param camera          the camera which will observe the level
	 */
	public void loadLevel(ProgressManager progressManager, OrthographicCamera camera) {
		loadMap(progressManager, progressManager.getMapPath(), camera);
	}

	/**
	 * Both load and loadLevel end in loadMap with the progress manager's current map path.
	 */
	public void load(ProgressManager progressManager, OrthographicCamera camera) {
		loadLevel(progressManager, camera);
	}

	/**
	 * Stores the engine that every handler and loadMap add entities to.
	 */
	@Override
	public void addedToEngine(Engine engine) {
		this.engine = engine;
	}

}
