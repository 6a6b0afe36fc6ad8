/*
 * A per-frame updater that starts loading a map by id. It acts only while the owner is idle (NOPE)
 * and the id is a bare file name. It then records the id and expected version and sets the path to
 * the id plus .tmx. For example, "forest" gives forest.tmx, while "maps/forest" is ignored.
 */
package app.screens;

import app.component.EntityUpdater;

import com.badlogic.ashley.core.Entity;

import java.io.File;

public class MapLoadTask implements EntityUpdater {
    final MapLoaderScreen owner;
    final String mapId;
    final String expectedVersion;

    MapLoadTask(MapLoaderScreen mapLoaderScreen, String id, String version) {
        owner = mapLoaderScreen;
        mapId = id;
        expectedVersion = version;
    }

    @Override
    public void update(float delta, Entity entity) {
        if (owner.state == MapLoadState.NOPE && isPlainName(mapId)) {
            owner.state = MapLoadState.LOAD;
            owner.mapId = mapId;
            owner.expectedVersion = expectedVersion;
            owner.mapPath = owner.game.env.resolve(mapId + ".tmx").path();
        }
    }

    private static boolean isPlainName(String name) {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) return false;
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(':') >= 0) return false;
        // Even after the explicit checks, the name must come back unchanged from File.getName, so
        // it holds no path part.
        return new File(name).getName().equals(name);
    }
}
