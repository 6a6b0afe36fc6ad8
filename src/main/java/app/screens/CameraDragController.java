/*
 * Moves the game camera in one of two modes, chosen by owner.camFollow. While camFollow is true,
 * onStep anchors a drag and onReset pans the camera with the pointer. While it is false, the
 * per-frame update eases owner.cameraPosition toward the cursor entity and writes it to the
 * camera. A tap arrives through update(delta, payload): it turns the trigger's screen offset into
 * a tile cell, and owner.onTouchDown's answer picks the mode. Both kinds of move are clamped by
 * clampToBounds against a TileMap, which onStep takes from levelData or which is found lazily in
 * the engine.
 */
package app.screens;

import app.component.EntityAction;
import app.component.EntityUpdater;
import app.component.GridListener;
import app.component.TileMap;
import app.component.TriggerComponent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityFamilies;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector3;

class CameraDragController implements
        EntityAction,
        GridListener,
        EntityUpdater {
    
    CameraDragController(final GameScreen owner) {
        this.owner  = owner;
        tmpVector   = new Vector3();
    }

    final        GameScreen owner  ;
    final        Vector3  tmpVector;
                 TileMap bounds    ;
                 float dragStartX;
                 float dragStartY;

    /**
     * Returns a camera centre that keeps a view of the given span inside the world. If the view is
     * wider than the world, it centres on world/2. Example: view 480, world 1000 and correction 0
     * give the range 240..760, so 100 becomes 240 and 900 becomes 760. The correction only widens
     * the upper end.
     */
    private float clampPosition(float view, float world, float position, float correction) {
        if(view > world) {
            return world / 2;
        } else {
            final float half = view     / 2;
            return Math.min(Math.max(position, half),
                            world - half + correction);
        }
    }

    @Override public void update(float delta, Entity payload) {

        final TriggerComponent trigger = (TriggerComponent) ComponentMappers.TRIGGER.get(payload);

        // Click
        owner.camera.unproject(tmpVector.set(trigger.getOffsetX(), trigger.getOffsetY(), 0));

        // The unprojected world point is divided by the tile size to give a cell index. A handled
        // touch turns camFollow off, so easing toward the cursor resumes. An unhandled touch
        // leaves it on for dragging.
        owner.camFollow = !owner.onTouchDown(
                owner.clamp(((int) tmpVector.x) / bounds.tileWidth,  0, bounds.width ),
                owner.clamp(((int) tmpVector.y) / bounds.tileHeight, 0, bounds.height));
    }

    @Override public void onStep(int x, int y, int state) {
            // Stores the drag anchor in world units: the camera position plus the pointer offset
            // scaled by zoom. y is subtracted because screen y grows downward.
            dragStartX = (owner .camera.    position.    x +  owner.camera.    zoom * x);
            dragStartY = (owner .camera.    position.    y -  owner.camera.    zoom * y);
            bounds     = owner  .levelData.map;
            owner  .camFollow = true;
    }

    @Override public void start   (Entity payload) {
        owner.cameraPosition    = new Vector3  (owner.camera .position);
    }

    @Override public void update (Entity payload, float delta) {
        if( owner.state         != GameState.DIALOG
         && owner.pauseMenu        . isClosed()
         && owner.cursor        != null
         && !owner.camFollow)
        {
            final VectorComponent position = (VectorComponent) ComponentMappers.position.get(owner.cursor);
            final float deltaX = position.getX() - owner.cameraPosition.x;
            final float deltaY = position.getY() - owner.cameraPosition.y;
            // Easing factor, capped at 1. At delta 0.016 the camera covers 3.2% of the remaining
            // gap per frame. Any delta of 0.5 or more snaps straight to the cursor.
            final float k      = Math.min(1, delta * 2);
            owner.cameraPosition.x        += deltaX * k;
            owner.cameraPosition.y        += deltaY * k;

            clampToBounds(owner.cameraPosition);
            owner.camera.position    .set    (owner.cameraPosition);
        }
    }

    /**
     * Clamps a camera centre to the map's pixel size at the current zoom, changing the vector in
     * place, and does nothing when no map can be found. The upper y limit is raised by 48 HUD
     * units converted to world units. Example: HUD height 960, viewport height 480 and zoom 1 give
     * 48/960*480 = 24.
     */
    void clampToBounds(Vector3 vector) {
        // Set bound
        if             (bounds == null) {

            if     (owner.engine
                               .getEntitiesFor
                                (EntityFamilies.TILE_MAP)
                         .size() <= 0)  {
                return;
            }
            bounds = (TileMap) ComponentMappers.TILE_MAP.get(owner.engine
                               .getEntitiesFor
                                (EntityFamilies.TILE_MAP)
                              .get               (0));
        }

        if(bounds == null) {
            return;
        }

        // Bound X
        vector.x = clampPosition(   
                   owner.camera.        viewportWidth    * owner.camera.zoom,
            bounds.tileWidth * bounds.width,
            vector.x, 0);

        // Bound Y
        vector.y = clampPosition(   
                   owner.camera.viewportHeight * owner.camera.zoom,
            bounds.tileHeight   * bounds.height,
            vector.y,
            48/owner.hudCamera.viewportHeight * owner.camera.viewportHeight * owner.camera.zoom);
    }

    /**
     * Clamps the position to the current level's map, looked up again, and makes it the eased
     * camera target.
     */
    void moveTo(Vector3 position) {
        // Dropping the cached map makes clampToBounds take the first TILE_MAP entity instead of
        // the map that onStep set.
        bounds = null;
        clampToBounds(position);
        owner.cameraPosition.set(position);
    }

    @Override public void onReset(int x, int y, int state) {
        if(owner.camFollow) {
           // Pans opposite to the pointer. Example: camera x 500, zoom 1 and a drag started at x
           // 100 give an anchor of 600; moving the pointer to 150 puts the camera at 450.
           owner.camera.position .x = (dragStartX -  owner.camera.     zoom * x);
           owner.camera.position .y = (dragStartY +  owner.camera.     zoom * y);
           tmpVector            .set(owner.camera.position);
           owner.camera.            unproject(tmpVector);


            clampToBounds(owner.camera.position);
            // Keeps the eased target in step with the dragged camera, so easing does not pull it
            // back once camFollow turns off.
            owner.cameraPosition.set    (owner.camera .position);
        }
    }

}
