package app.editor.tiles;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import game.level.InputSystem;
import app.world.level.LevelConfig;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;

import java.util.HashMap;

public class TileMarker {

    final HashMap properties;
    public final int x, y;
    final TmxLevel owner;
    int selectedTile;
    public boolean active;
    int levelIndex;

    Engine engine;
    Entity markerEntity;
    Entity labelEntity;


    /**
     * Creates two entities at the centre of tile (x, y). A tappable marker sits at z 1 and a
     * label at z 2, above the panel's z, so a tap on a panel button over the map reaches the
     * button. With x = 3 and a tile width of 16, the centre x is 3.5 * 16 = 56.
     */
    TileMarker (final TmxLevel theOwner, final Engine engine, final int x, final int y) {

        this.owner = theOwner;
        this.properties = new HashMap();

        this.x = x;
        this.y = y;
        this.active = true;
        // -1 marks a marker with no level tile assigned. reset restores this value.
        this.levelIndex = -1;

        this.engine = engine;

        final Tileset tileset = this.owner.tileset;

        // Both entities come from the shared TmxLevel.builder, which is reconfigured
        // before each build.
        EntityBuilder builder = TmxLevel.builder;
        builder.setOffset(tileset.tileWidth, tileset.tileHeight);
        builder.addTexture();
        builder.addFlags((delta, e) -> {

            // Taps that land on the UI are not meant for the tile.
            Vector3 tap = engine.getSystem(InputSystem.class).getUiPoint();
            // The y coordinate is subtracted from the viewport height to match the axis isOutsideView
            // expects.
            if(tap != null && owner.context.isOutsideView(tap.x, owner.context.camera.viewportHeight - tap.y)){
                return;
            }

            theOwner.context.selection.applyTool(x, y, theOwner);
        });
        builder.setVector3((x + .5f) * tileset.tileWidth, (y + .5f) * tileset.tileHeight, 1);
        markerEntity = builder.build();


        builder = TmxLevel.builder;
        builder.setOffset(tileset.tileWidth, tileset.tileHeight);
        builder.addFilledRect();
        builder.addTexture();
        builder.setVector3((x + .5f) * tileset.tileWidth, (y + .5f) * tileset.tileHeight, 2);
        labelEntity = builder.build();

        engine.addEntity(labelEntity);
        engine.addEntity(markerEntity);
    }


    /**
     * Returns defaultValue when the key is absent. Stored values are cast to String, which holds
     * because setProperty stores only Strings.
     */
    public String getProperty(String key, String defaultValue) {
        return this.properties.containsKey(key) ? (String)this.properties.get(key) : defaultValue;
    }

    public String get(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }


    /**
     * Also clears the owner's selection if it points at this marker, so no stale selection
     * survives.
     */
    public void reset() {

        if(owner.selectedTile == this) owner.selectedTile = null;
        levelIndex = -1;
        properties.clear();
        ComponentMappers.regionMapper.get(markerEntity).setRegion(null);
    }


    void refresh (LevelConfig tiles) {

        // Any exception, such as a missing template or a null tileset, is swallowed, and the label
        // keeps whatever region it had.
        try {

            // Tiles whose template at levelIndex has class "exit" display the treasure tile
            // instead of the chosen one.
            this.selectedTile = this.owner.chooseTileIndex(tiles,  this.x, this.y);

            TileTemplate tile = (TileTemplate) owner.tileset.templates.get(levelIndex);
            if (tile != null && "exit".equals(tile.properties.get("class")))
                this.selectedTile = tiles.getTreasureTileId();

            ComponentMappers.regionMapper.get(labelEntity).setRegion(((TileTemplate) tiles.getLevelData().templates.get(selectedTile)).region);
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }


    public void removeProperty(final String key) {
        properties.remove(key);
    }


    public void setProperty(final String key, final String value) {
        properties.put(key, value);
    }

}
