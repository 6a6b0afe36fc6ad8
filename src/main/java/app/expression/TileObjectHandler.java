/*
 * Callback receiving one textured map object with its type, id, own properties and the map's
 * properties.
 */
package app.expression;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.TextureMapObject;

public interface TileObjectHandler {
    void handle(TextureMapObject obj, String type, Integer id, MapProperties properties, MapProperties mapProperties);
}
