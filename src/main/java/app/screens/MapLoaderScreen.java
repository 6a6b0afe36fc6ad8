/*
 * Shows a browsable list of downloadable maps and fetches a chosen map before gameplay starts,
 * driven by a MapLoadState field that render advances once per frame. buildContent either reuses a
 * cached list for the current query or starts an HTTP request. LIST_LOADED turns the cached
 * entries into level rows, LOAD checks or downloads the map file, and MAP_LOADED hands its path to
 * the gameplay screen. navStack holds the nested list queries, so the back button either pops one
 * level or leaves to the lobby. setUp leaves a pending deep link in place, and buildContent then
 * turns it into LOAD instead of fetching a list.
 */
package app.screens;

import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.progress.GameContext;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.XmlReader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.UUID;

import ru.ixlalor.jadv.RemoteConfig;

public class MapLoaderScreen extends LevelListScreen {
    /**
     * Each path is used both as an internal asset path and as a name resolved through the
     * platform, so a file keeps the same relative path in both places.
     */
    private static final String[] assetPaths = new String[]{
            "gfx/sprites/level_items.png",
            "gfx/sprites/level_castle.png",
            "gfx/sprites/level_aztec.png",
            "gfx/sprites/level_cave.png",
            "gfx/sprites/level_incas.png",
            "gfx/sprites/level_mine.png",
            "items.tsx",
            "level_castle.tsx",
            "level_aztec.tsx",
            "level_cave.tsx",
            "level_incas.tsx",
            "level_mine.tsx"
    };

    /**
     * These hold the map being loaded, the version a stored copy must carry to be reused, and the
     * path handed to gameplay; openDeepLink sets all three.
     */
    String mapId;
    String expectedVersion;
    String mapPath;
    /**
     * Current step of the load cycle; render acts on it each frame and resets it to NOPE when a
     * step finishes.
     */
    MapLoadState state;

    /**
     * Query strings of the nested lists entered; the top element, if any, forms the current list
     * query.
     */
    final Stack navStack = new Stack();
    /**
     * Fetched lists keyed by the string from buildListQuery, so returning to a list already seen
     * with entries skips the network.
     */
    final HashMap listCache;
    final XmlReader xmlParser;

    public MapLoaderScreen(GameContext application) {
        super(application, new InputSystem(new OrthographicCamera(), null), 62);

        this.listCache = new HashMap();
        this.xmlParser = new XmlReader();
        this.state = MapLoadState.NOPE;

        Engine engine = this.engine;

        EntityBuilder entityBuilder = this.entityBuilder;
        entityBuilder.setRegionNamed("gfx/gameplay.pack", "button_back");
        entityBuilder.setVector3(48.0F, this.camera.viewportHeight - 60.0F, -10.0F);
        entityBuilder.setOffset(72.0F, 72.0F);
        // Reads the viewport height when it runs, not when the button is built.
        entityBuilder.addLayer((entity, args) -> {
            VectorComponent vec = (VectorComponent) ComponentMappers.vectorMapper.get(entity);
            vec.setAll(48.0F, this.camera.viewportHeight - 48.0F, -105.0F);
        });
        // Back is ignored while any load step is pending; from a nested list it pops one level, so
        // the list query falls back to the parent's.
        entityBuilder.addFlags((delta, entity) -> {
            if (state == MapLoadState.NOPE) {
                application.playClickSound();
                BaseScreen next;
                if (navStack.empty()) {
                    next = application.lobbyScreen;
                } else {
                    navStack.pop();
                    next = application.mapLoaderScreen;
                }

                transitionTo(next);
            }

        }, new int[]{4, 131});
        engine.addEntity(entityBuilder.build());

        String[] files = assetPaths;

        // Copy bundled level assets to local storage if missing
        for (String path : files) {
            FileHandle fullPath = application.platform.resolve(path);
            if (!fullPath.exists()) {
                FileHandle assetPath = Gdx.files.internal(path);
                assetPath.copyTo(fullPath);
            }
        }
    }

    @Override
    public Screen createNext(Screen previous) {
        // Records the previous screen and returns it instead of this screen.
        currentScreen = previous;
        return previous;
    }

    @Override
    public void buildContent() {

        // A pending deep link skips the list fetch, and the next render frame checks or downloads
        // that one map.
        if (state == MapLoadState.DEEP_LINK_LOAD) {
            state = MapLoadState.LOAD;
            return;
        }

        String listUrl = buildListQuery();

        // A cached list with no entries is fetched again rather than shown as empty.
        if (this.listCache.containsKey(listUrl)) {
            EntryList list = (EntryList) this.listCache.get(listUrl);
            if (list.entries.size() > 0) {
                state = MapLoadState.LIST_LOADED;
                return;
            }
        }
        this.state = MapLoadState.LOADING;
        Net.HttpRequest request = new Net.HttpRequest("GET");
        // The URL is the store base from remote config plus the same query string used as the
        // cache key.
        request.setUrl(((RemoteConfig) game.platform.remoteConfig()).getString("store") + this.buildListQuery());
        Gdx.net.sendHttpRequest(request, new MapListHttpListener(this));
    }

    public void render(float delta) {
        MapEntry entry;
        switch (state) {
            case NOPE:
            case LOADING:
             super.render(delta);
                break;
            case LOAD: {
                String fileName = mapId + ".tmx";
                FileHandle fullPath = game.platform.resolve(fileName);
                // FileHandle.name() is only the last path segment, so an id containing a path
                // separator resolves to a different name and the load is abandoned.
                if (!fileName.equals(fullPath.name())) {
                    this.state = MapLoadState.NOPE;
                    return;
                }
                if (fullPath.exists()) {
                    String str = "";

                    // Reuse the stored map only if its "version" property matches; one that can't be
                    // read is deleted and downloaded again.
                    try {
                        Iterator properties = xmlParser.parse(fullPath).getChildByName("properties").getChildrenByName("property").iterator();

                        while (properties.hasNext()) {
                            XmlReader.Element property = (XmlReader.Element) properties.next();
                            String name;
                            name = property.getAttribute("name");
                            String value = property.getAttribute("value");
                            if ("version".equals(name)) {
                                str = value;
                                break;
                            }
                        }
                    } catch (Exception exc) {
                        str = null;
                    }
                    // A missing version property leaves str empty, and a parse failure leaves it
                    // null; only an exact match skips the download, e.g. a deep link's expected
                    // "0" matches a stored file whose version is "0".
                    if (expectedVersion.equals(str)) {
                        this.state = MapLoadState.MAP_LOADED;
                        return;
                    }

                    // The stale file is removed before the new download is requested.
                    fullPath.delete();
                }
                this.state = MapLoadState.LOADING;
                Net.HttpRequest request = new Net.HttpRequest("GET");
                // For example, the request is store base + "list?uuid=<mapId, URL-escaped>&build=42".
                request.setUrl(((RemoteConfig) game.platform.remoteConfig()).getString("store") + "list?" + HttpParametersUtils.convertHttpParameters(Collections.singletonMap("uuid", mapId)) + "&build=" + game.platform.buildNumber());
                Gdx.net.sendHttpRequest(request, new MapDownloadListener(this, fullPath));
                return;
            }
            case LIST_LOADED: {

                // Reads the list for the current query from the cache; entries whose type is
                // neither map nor link add no row.
                Iterator entries = ((EntryList) this.listCache.get(this.buildListQuery())).entries.iterator();

                while (entries.hasNext()) {
                    entry = (MapEntry) entries.next();
                    String type = entry.type;
                    if ("map".equals(type)) {
                        // UUID.fromString throws IllegalArgumentException if an entry's uuid is
                        // malformed.
                        this.addLevelEntry(entry.name, new MapLoadTask(this, entry.uuid, entry.version), null, null, UUID.fromString(entry.uuid));
                    } else if ("link".equals(type)) {
                        this.addLevelEntry(entry.name, new PushScreenTask(this, entry.src), null, null, null);
                    }
                }

                this.refreshEntities();
                // Resetting to NOPE means the rows are added once, not on every frame.
                this.state = MapLoadState.NOPE;
                break;
            }
            case MAP_LOADED: {
                // State is cleared first so the transition is not started again on the next frame.
                state = MapLoadState.NOPE;

                game.progress.setFallbackMapPath(mapPath);
                game.progress.setUseCustomPath(false);
                game.gameplayScreen.createNext(this);
                this.transitionTo(game.gameplayScreen);
                break;
            }
            default:
                break;
        }


    }

    /**
     * With build 42 this gives "list?build=42" at the top level, or the top stack element followed
     * by "&build=42" inside a nested list.
     */
    final String buildListQuery() {
        return (this.navStack.empty() ? "list?build=" + game.platform.buildNumber() : (new StringBuilder()).append(this.navStack.peek()).append("&build=").append(game.platform.buildNumber()).toString()).intern();
    }

    public MapLoaderScreen openDeepLink(String id) {
        this.state = MapLoadState.DEEP_LINK_LOAD;
        this.mapId = id;
        this.expectedVersion = "0";
        // The gameplay path is set up front, and expectedVersion "0" decides whether a stored copy
        // is reused.
        this.mapPath = game.platform.resolve(id + ".tmx").path();
        return this;
    }

    @Override
    public void setUp() {
        // Keeps a pending deep link so buildContent can act on it; any other state is reset so a
        // leftover load or list step does not resume.
        if (state != MapLoadState.DEEP_LINK_LOAD) {
            this.state = MapLoadState.NOPE;
        }
        super.setUp();
        game.progress.setUseFallbackPath(true);
    }
}
