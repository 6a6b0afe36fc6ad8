/*
 * Loads a Tiled map into the Ashley engine and builds the level's entities and grid data from it.
 * `loadMap` reads the map properties into the shared `levelData`, sizes its tile grid, and then
 * walks the layers. Objects on the "items" layer go to the spawner registered under their tile's
 * "type". Other tile layers set per-cell flags from each tile's "wall" property. Afterwards it may
 * place a bonus chest on a free cell far enough from where the player was placed. Last, it adds
 * one map entity that carries the renderer and `levelData`.
 */
package com.renlano.engine.systems

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntitySystem
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.maps.MapProperties
import com.badlogic.gdx.maps.objects.TextureMapObject
import com.badlogic.gdx.maps.tiled.TiledMap
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer
import com.badlogic.gdx.maps.tiled.TmxMapLoader
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer
import components.Bounds
import components.Direction
import components.EntityScript
import components.FrameAnimation
import components.GameMap
import components.HealthState
import components.ItemComponent
import components.PathAlgorithm
import components.PlayerComponent
import components.PositionComponent
import components.RendererComponent
import components.SpriteComponent
import components.TileFlag
import components.TileType
import core.Assets
import core.EntityBuilder
import core.Families
import core.Mappers
import core.ObjectSpawner
import game.Game
import game.LevelInfo
import resolvers.MapFileResolver
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.UUID

/**
 * The spawners in init and `loadMap` all write into the same `levelData`, so one instance
 * describes only the most recently loaded map.
 */
class MapLoaderSystem(gameState: PlayerComponent, private val game: Game) : EntitySystem() {
    /**
     * Set by the player spawner, either to a new entity or to the player already in the engine;
     * the angel script reads it on every update.
     */
    var player: Entity? = null
    var mapEntity: Entity? = null
    /**
     * Tile (not pixel) cell where the player spawner last put the player; only that spawner sets
     * it, and the chest placement measures distances from it.
     */
    private var lastSpawnPoint: Point? = null

    /**
     * A tile-grid cell given as column and row.
     */
    class Point(val x: Int, val y: Int)

    val levelData: GameMap = GameMap()
    private val mapLoader: TmxMapLoader = TmxMapLoader(MapFileResolver)
    /**
     * Keyed by `Any` because the lookup key is the raw "type" value from a tile's properties,
     * which comes back untyped.
     */
    private val objectSpawners: HashMap<Any, ObjectSpawner> = HashMap()

    init {
        objectSpawners["trap"] = object : ObjectSpawner {

            private val builder: EntityBuilder = EntityBuilder.create()

            // Centers the trap on its tile: with 32 px tiles and an object x of 64, px is 80.
            override fun produce(mapObject: TextureMapObject, className: String?, versionId: Int, objectProperties: MapProperties, tileProps: MapProperties) {
                val px = mapObject.x + levelData.tileWidth / 2.0f
                val py = mapObject.y + levelData.tileHeight / 2.0f

                builder.setPosition(px, py, -10.0f)
                builder.setSize(levelData.tileWidth, levelData.tileHeight)
                if (className == "arrowspawner") {
                    builder.setRegion(mapObject.textureRegion)
                    // The direction comes from the tile's properties, but the period comes from
                    // the object's own properties, parsed from text with a default of "0".
                    val direction = (tileProps["direction"] as String?) ?: ""
                    val timePeriod = objectProperties.get("time", "0", String::class.java).toFloat()

                    builder.setArrow(direction, timePeriod)

                } else if (className == "pikes") {
                    // Pikes get a null region here, while arrow spawners use the object's own
                    // texture.
                    builder.setRegion(null)
                    val timePeriod = objectProperties.get("time", "0", String::class.java).toFloat()
                    val state = (objectProperties["state"] as String?) ?: ""

                    builder.setPikes(timePeriod, state)
                }

                engine?.addEntity(builder.build())
            }
        }

        objectSpawners["item"] = object : ObjectSpawner {

            private val frameIndices = intArrayOf(0, 1, 2, 3, 4, 3, 2, 1)
            private val frameTimes = floatArrayOf(0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f, 0.35f)

            private val diamondFrameIndices = intArrayOf(0, 1, 2, 3)
            private val diamondFrameTimes = floatArrayOf(0.2f, 0.2f, 0.2f, 0.2f)

            private val builder: EntityBuilder = EntityBuilder.create()


            override fun produce(mapObject: TextureMapObject, className: String?, versionId: Int, objectProperties: MapProperties, tileProps: MapProperties) {
                // A null class becomes "", so the lookup simply finds nothing. Any exception from
                // the lookup also leaves `itemClass` null, and the `else` branch then draws the
                // object's own texture.
                val typeName = className ?: ""
                var itemClass: TileType? = null
                try {
                    itemClass = ItemComponent.types()[typeName.uppercase()]
                } catch (e: Exception) {
                }

                val px = mapObject.x + levelData.tileWidth / 2.0f
                val py = mapObject.y + levelData.tileHeight / 2.0f

                builder.setPosition(px, py, -10.0f)
                builder.setSize(levelData.tileWidth, levelData.tileHeight)

                builder.setItem(itemClass, versionId)

                when (itemClass) {
                    TileType.KEY -> {
                        // versionId 1 picks the silver key sprite; any other value uses the
                        // default key.
                        val color = if (versionId == 1) "silver-key" else "key"
                        builder.setAtlas("gfx/sprites.pack", color)
                        builder.setScript(FrameAnimation(frameIndices, frameTimes, color))
                    }
                    TileType.DIAMOND -> {
                        builder.setAtlas("gfx/sprites.pack", "diamond")
                        builder.setScript(FrameAnimation(diamondFrameIndices, diamondFrameTimes, "diamond"))

                        // These counters start at zero in `loadMap` before the items layer is
                        // read, so they count only this map's diamonds and coins.
                        levelData.diamondCount++
                    }
                    TileType.COIN -> {
                        builder.setAtlas("gfx/sprites.pack", "coin")
                        builder.setScript(FrameAnimation(diamondFrameIndices, diamondFrameTimes, "coin"))

                        levelData.coinCount++
                    }
                    TileType.DOOR -> {
                        builder.setRegion(mapObject.textureRegion)
                        builder.setZ(-100f)
                    }
                    TileType.CHEST -> {
                        builder.setRegion(mapObject.textureRegion)
                        builder.setZ(-100f)
                    }
                    TileType.BUTTON -> {
                        // Buttons and gates cast the tile's "state" straight to String. "on" or
                        // "opened" turn them on or open, and any other text leaves them off or
                        // closed.
                        val button = tileProps["state"] as String
                        builder.setInteractive()
                        builder.setOn("on" == button)
                    }
                    TileType.GATE -> {
                        val button = tileProps["state"] as String
                        builder.setInteractive()
                        builder.setOpened("opened" == button)
                        builder.setZ(-100f)
                    }
                    TileType.FINISH -> {
                        // The exit does not get a sprite of its own. It marks its tile with EXIT,
                        // and the chest placement then skips that cell.
                        val tileX = (mapObject.x / levelData.tileWidth).toInt()
                        val tileY = (mapObject.y / levelData.tileHeight).toInt()

                        levelData.tileFlags[tileX][tileY].add(TileFlag.EXIT)
                    }
                    TileType.HIDDEN_BLOCK -> {
                        builder.setInteractive()
                        builder.setHidden()
                        builder.setZ(-100f)
                    }
                    else -> {
                        builder.setRegion(mapObject.textureRegion)
                    }
                }

                val item = builder.build()
                // Every item, the exit included, is stored in the level's entity grid at its tile,
                // and the chest placement treats such cells as taken.
                levelData.setEntityAt((mapObject.x / levelData.tileWidth).toInt(), (mapObject.y / levelData.tileHeight).toInt(), item)

                engine?.addEntity(item)
            }
        }

        objectSpawners["enemy"] = object : ObjectSpawner {

            private val builder: EntityBuilder = EntityBuilder.create()

            override fun produce(mapObject: TextureMapObject, className: String?, versionId: Int, objectProperties: MapProperties, tileProps: MapProperties) {
                // A missing "direction" gives LEFT. An unknown value gives LEFT or RIGHT at
                // random, with even odds.
                val direction =
                    if (objectProperties["direction"] == null) Direction.LEFT else when (objectProperties["direction"] as String) {
                        "left" -> Direction.LEFT
                        "right" -> Direction.RIGHT
                        "up" -> Direction.UP
                        "down" -> Direction.DOWN
                        else -> if (java.lang.Math.random() > 0.5) Direction.LEFT else Direction.RIGHT
                    }

                val algString = objectProperties["algorithm"] as String?
                var algorithm = PathAlgorithm.SIMPLE
                if ("clockwise" == algString) algorithm = PathAlgorithm.CLOCKWISE
                else if ("anticlockwise" == algString) algorithm = PathAlgorithm.ANTICLOCKWISE


                if (engine != null) {
                    val px = mapObject.x + levelData.tileWidth / 2.0f
                    val py = mapObject.y + levelData.tileHeight / 2.0f

                    builder.setPosition(px, py, -105.0f)
                    builder.setSize(levelData.tileWidth, levelData.tileHeight)
                    builder.setPath(direction, className, algorithm)

                    // The sprite frame name is the class name joined to the direction key with a
                    // hyphen, so each enemy class needs one atlas entry per direction.
                    builder.setAtlasFrame("gfx/sprites.pack", className + "-" + direction.key(), 0)

                    engine!!.addEntity(builder.build())
                }
            }
        }

        objectSpawners["player"] = object : ObjectSpawner {

            private val builder: EntityBuilder = EntityBuilder.create()

            override fun produce(mapObject: TextureMapObject, className: String?, versionId: Int, objectProperties: MapProperties, tileProps: MapProperties) {
                // With no engine there is no way to find an existing player, so an empty array is
                // used and a fresh player gets built.
                var entities = engine?.getEntitiesFor(Families.player())
                if (entities == null) {
                    entities = ImmutableArray(com.badlogic.gdx.utils.Array<Entity>(0))
                }

                // The player's health state is reset to STAY on every load, whether the player
                // entity is new or reused.
                gameState.setHealth(HealthState.STAY)

                // Only the first load creates the player and its angel companion. Later loads
                // reuse the player entity already in the engine and only resize its bounds to the
                // new map's tiles.
                if (entities.size() == 0) {
                    builder.setPlayer(gameState)
                    // This zero position is a placeholder; the position is set from the map object
                    // once this branch ends.
                    builder.setPosition(0.0f, 0.0f, 0.0f)
                    builder.setSize(levelData.tileWidth, levelData.tileHeight)
                    builder.setAtlasFrame("gfx/sprites.pack", "jack-stay", 0)

                    player = builder.build()

                    builder.setZ(-110f)
                    builder.setInteractive()
                    builder.setSize(levelData.tileWidth, levelData.tileHeight)

                    // Rises above the dead player while playing the dying animation
                    val angel = object : EntityScript {
                        private var elapsed: Float = 0f

                        override fun update(entity: Entity, deltaTime: Float) {
                            elapsed += deltaTime

                            val playerState = Mappers.players().get(player)

                            val sprite = Mappers.sprites().get(entity)
                            var textureRegion: TextureRegion? = null
                            if (playerState.health() == HealthState.DEAD) {
                                val position = Mappers.positions().get(entity)
                                val playerPosition = Mappers.positions().get(player)

                                // While the player is dead, the angel sways 16 px each side of the
                                // player (sin(2t)) and rises 16 px per second. The frame index is
                                // elapsed×10 mod 3, so at 0.25 s it shows frame 2.
                                position.setX(playerPosition.x() + 16 * Math.sin(2 * elapsed.toDouble()).toFloat())
                                position.setY(playerPosition.y() + 16 * elapsed)

                                textureRegion = Assets.frameRegion("gfx/sprites.pack", "jack-die", (elapsed * 10).toInt() % 3)
                            } else {
                                // A null region hides the angel whenever the player is not dead.
                                // Resetting elapsed makes the next death start the rise from the
                                // player's position again.
                                elapsed = 0f
                            }

                            sprite.setRegion(textureRegion)
                        }

                        override fun removed(entity: Entity) {

                        }
                    }
                    builder.setScript(angel)

                    val entity: Entity = builder.build()
                    engine?.addEntity(entity)

                    engine?.addEntity(player)
                } else {
                    player = entities.first()

                    val bounds = Mappers.bounds().get(player)
                    bounds.setSize(levelData.tileWidth, levelData.tileHeight)
                }

                // Both new and reused players are placed at the center of the spawn tile at z
                // -105, the same depth as enemies.
                Mappers.positions().get(player).setX(mapObject.x + levelData.tileWidth / 2.0f)
                Mappers.positions().get(player).setY(mapObject.y + levelData.tileHeight / 2.0f)
                Mappers.positions().get(player).setZ(-105.0f)

                // Pixel position divided by tile size gives the cell, so an x of 64 with 32 px
                // tiles is column 2.
                lastSpawnPoint = Point((mapObject.x / levelData.tileWidth).toInt(), (mapObject.y / levelData.tileHeight).toInt())
            }
        }
    }

    fun loadMap(levelInfo: LevelInfo, map: String, camera: OrthographicCamera) {

        val tiledMap = mapLoader.load(map)

        // Each tileset name that matches sets the episode, so if more than one matches, the last
        // in tileset order wins.
        for (ts in tiledMap.tileSets) {
            when (ts.name) {
                "level_castle" -> game.setEpisode("episode01")
                "level_cave" -> game.setEpisode("episode02")
                "level_aztec" -> game.setEpisode("episode03")
            }
        }

        // A uuid, version or name that cannot be read falls back to null, 0 or "unknown", and
        // loading goes on.
        try {
            levelData.setUuid(UUID.fromString(tiledMap.properties["uuid"].toString()))
        } catch (e: Exception) {
            levelData.setUuid(null)
        }

        try {
            levelData.setVersion(Integer.parseInt(tiledMap.properties["version"].toString()))
        } catch (e: Exception) {
            levelData.setVersion(0)
        }

        try {
            levelInfo.setName(tiledMap.properties["name"].toString())
        } catch (e: Exception) {
            levelInfo.setName("unknown")
        }

        levelData.setBackground(if (tiledMap.properties["background"] == null) "empty.png" else tiledMap.properties["background"].toString())

        val proposedTime = tiledMap.properties.get("proposedTime", String::class.java)
        levelData.proposedTime = if (proposedTime != null) Integer.parseInt(proposedTime) else 0
        // Reset before the layers are read, because the item spawner increments them.
        levelData.coinCount = 0
        levelData.diamondCount = 0

        val width = tiledMap.properties["width"] as Int
        val height = tiledMap.properties["height"] as Int
        // Width and height are in tiles. `initTiles` runs after the size and tile dimensions are
        // set and before any layer is read, because the layer loop and the spawners write into
        // `tileFlags` and the entity grid by cell.
        levelData.setSize(width, height)

        val tileWidth = tiledMap.properties["tilewidth"] as Int
        val tileHeight = tiledMap.properties["tileheight"] as Int
        levelData.tileWidth = tileWidth
        levelData.tileHeight = tileHeight

        levelData.initTiles()

        for (tiledMapLayer in tiledMap.layers) {
            if ("items" == tiledMapLayer.name.lowercase()) {
                for (mapObject in tiledMapLayer.objects) {
                    // Each item object refers to a tileset tile by its "gid". That tile's "type"
                    // picks the spawner, and objects with no matching spawner are skipped.
                    val tile = tiledMap.tileSets.getTile(mapObject.properties["gid"] as Int)

                    val props = tile.properties
                    val spawner = objectSpawners[props["type"]]
                    if (spawner != null) {
                        // The version id comes from the tile's "id" if present, otherwise from the
                        // object's "id" when it is text. Anything that does not parse as an
                        // integer leaves 0.
                        var versionId = 0
                        try {
                            var vId: Any? = props["id"]
                            if (vId == null) {
                                // The loader gives every object its own number as an Int "id";
                                // the map's own id property is text.
                                vId = mapObject.properties["id"] as? String
                            }
                            if (vId != null) {
                                versionId = vId.toString().toInt()
                            }
                        } catch (e: Exception) {
                        }

                        val id = props["class"] as String?

                        spawner.produce(mapObject as TextureMapObject, id, versionId, mapObject.getProperties(), props)
                    }
                }
            } else {
                // The walk covers every cell, with no bounds trim. A cell's "wall" value adds the
                // matching flag, unknown values add nothing, and cells with no "wall" are only
                // logged. Flags from several layers pile up on the same cell.
                if (tiledMapLayer is TiledMapTileLayer) {
                    for (x in 0 until tiledMapLayer.width) {
                        for (y in 0 until tiledMapLayer.height) {
                            if (tiledMapLayer.getCell(x, y) != null) {
                                val block: String? = tiledMapLayer.getCell(x, y).tile.properties["wall"] as String?
                                if (block != null) {
                                    when (block) {
                                        "airblock" -> levelData.tileFlags[x][y].add(TileFlag.AIRBLOCK)
                                        "block" -> levelData.tileFlags[x][y].add(TileFlag.BLOCK)
                                        "empty" -> levelData.tileFlags[x][y].add(TileFlag.EMPTY)
                                        "stair" -> levelData.tileFlags[x][y].add(TileFlag.STAIR)
                                    }
                                } else {
                                    Gdx.app.log("xxx", "$x $y")
                                }
                            }
                        }
                    }
                }
            }
        }

        // A bonus chest becomes likelier with longer play time and a higher profile bonus
        var chestNeeded: Boolean
        try {
            val now = System.currentTimeMillis()
            val duration = (now - game.profile.current().startTime()) / 1000

            // Sessions of two minutes or less never get a chest.
            if (duration <= 120) {
                chestNeeded = false
            } else {
                val playerLuck: Float = game.profile.current().bonus() / 1000f

                // The capped bonus is subtracted, so a higher bonus makes a chest less likely.
                // Example: 600 s of play gives +0.2, and a bonus of 100 gives luck 0.1, so a chest
                // appears when random > 0.5. With luck capped at 0.3, it needs random > 0.7.
                chestNeeded = Math.random() - (if (playerLuck > 0.3f) 0.3f else playerLuck) + duration / 3000f > 0.6f
            }
        } catch (e: Exception) {
            // If the profile or its start time cannot be read, a chest is always placed.
            chestNeeded = true
        }

        if (chestNeeded) {
            val spawnPoints: ArrayList<Point> = ArrayList()
            try {
                // Border cells are never candidates. A cell qualifies when it has no BLOCK,
                // AIRBLOCK or EXIT flag and no entity. This runs after the item spawners, so the
                // cells they filled count as taken.
                for (x in 1 until levelData.width - 1) {
                    for (y in 1 until levelData.height - 1) {
                        val spawn = Point(x, y)
                        val tileFlags = levelData.tileFlags[x][y]
                        if ((tileFlags.isEmpty() || !tileFlags.contains(TileFlag.BLOCK)) &&
                            !tileFlags.contains(TileFlag.AIRBLOCK) &&
                            !tileFlags.contains(TileFlag.EXIT) &&
                            levelData.entityAt(x, y) == null
                        ) {
                            // The distance is Euclidean, in tiles, from the player's spawn. With
                            // the spawn at (2,2), cell (5,5) gives about 4.24 and qualifies, while
                            // (4,5) gives about 3.61 and does not. With no spawn point, every
                            // distance is -1, so the list stays empty.
                            val distance = if (lastSpawnPoint != null) Math.sqrt(((lastSpawnPoint!!.x - spawn.x) * (lastSpawnPoint!!.x - spawn.x) + (lastSpawnPoint!!.y - spawn.y) * (lastSpawnPoint!!.y - spawn.y)).toDouble()) else -1.0
                            if (distance > 4) {
                                spawnPoints.add(spawn)
                            }
                        }
                    }
                }

                // Shuffling makes index 0 a random candidate. An empty list makes that index
                // throw, and the catch then ends the chest step without placing anything.
                Collections.shuffle(spawnPoints)
                spawnChest(spawnPoints[0], findChestRegion(tiledMap))
            } catch (e: Exception) {
            }
        }

        val mapRenderer = OrthogonalTiledMapRenderer(tiledMap)

        // `levelData` itself goes on the map entity as a component, so other code can reach the
        // grid through this entity.
        mapEntity = Entity()
            .add(PositionComponent())
            .add(RendererComponent().apply { renderer = mapRenderer })
            .add(Bounds())
            .add(levelData)

        engine?.addEntity(mapEntity)

        // The map entity's position is its pixel center and its bounds cover the whole map, unlike
        // item entities, which are centered on single tiles.
        Mappers.positions().get(mapEntity).setX(levelData.getPixelWidth() / 2.0f)
        Mappers.positions().get(mapEntity).setY(levelData.getPixelHeight() / 2.0f)
        Mappers.positions().get(mapEntity).setZ(0.0f)

        Mappers.bounds().get(mapEntity).setSize(levelData.getPixelWidth(), levelData.getPixelHeight())

        mapRenderer.setView(camera)
    }

    private fun spawnChest(spawn: Point, region: TextureRegion?) {
        val builder = EntityBuilder.create()
        // Placed at the tile center, at z -11, just behind the other items at -10. It is recorded
        // in the entity grid so the cell counts as taken.
        builder.setPosition((spawn.x + 0.5f) * levelData.tileWidth, (spawn.y + 0.5f) * levelData.tileHeight, -11f)
        builder.setSize(levelData.tileWidth, levelData.tileHeight)
        builder.setRegion(region)
        builder.setItem(TileType.CHEST, null)
        val entity = builder.build()
        engine?.addEntity(entity)
        levelData.setEntityAt(spawn.x, spawn.y, entity)
    }

    /**
     * Searches only the tileset named "items" for a tile of class "chest". If several match, the
     * last one wins, and the result is null if none is found.
     */
    private fun findChestRegion(map: TiledMap): TextureRegion? {
        var region: TextureRegion? = null
        map.tileSets.forEach {
            if ("items" == it.name) {
                for (tile in it) {
                    if ("chest" == tile.properties["class"]) {
                        region = tile.textureRegion
                    }
                }
            }
        }

        return region
    }
}
