/*
 * Takes one snapshot of the frame buffer, centered on a bound entity, once the level has run long
 * enough. bind sets the camera and entity and disposes any earlier snapshot, so capture(float) can
 * take a new one. capture(float) is meant to be called repeatedly with the elapsed run time and
 * does nothing once a pixmap exists. getPixmap and capture() return the stored snapshot, or null
 * before one is taken.
 */
package app.camera;

import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.ScreenUtils;

public class ScreenCapture {
    /** Last captured region of the frame buffer. */
    private Pixmap pixmap;
    private OrthographicCamera camera;
    private Entity entity;

    /* Captures once per binding, after a random run time. */
    public void capture(final float levelRuntime) {
        // No snapshot is attempted while external storage is unavailable.
        if (!Gdx.files.isExternalStorageAvailable()) {
            return;
        }
        // The threshold is redrawn on every call, between 5000 and 55000, so a snapshot can come
        // at any call after 5000 and comes at the first call from 55000 on.
        if (null != entity && null == pixmap
                && levelRuntime >= (Math.random() * 50 + 5) * 1000
                && null != ComponentMappers.regions.get(entity)
                && null != ComponentMappers.regions.get(entity).getRegion()) {
            int requestedWidth = 320;
            int requestedHeight = 240;
            // Above zoom 1.9 the capture size doubles from 320x240 to 640x480.
            if (camera.zoom > 1.9f) {
                requestedWidth = 640;
                requestedHeight = 480;
            }

            // The size is clamped to the screen, e.g. a 640x480 request on a 600x400 screen gives
            // 600x400.
            final int w = Math.min(requestedWidth, Gdx.graphics.getWidth());
            final int h = Math.min(requestedHeight, Gdx.graphics.getHeight());
            // Entity position in screen pixels from the view's left and bottom edges, e.g. x 500,
            // camera x 400, zoom 2, viewport 800 on an 800 pixel screen gives 450.
            float sx = ((ComponentMappers.vectors.get(entity).getX() - camera.position.x) / camera.zoom + camera.viewportWidth / 2f) * Gdx.graphics.getWidth() / camera.viewportWidth;
            float sy = ((ComponentMappers.vectors.get(entity).getY() - camera.position.y) / camera.zoom + camera.viewportHeight / 2f) * Gdx.graphics.getHeight() / camera.viewportHeight;
            /* Keep the capture rectangle on screen. */
            if (sx < w / 2f) {
                // E.g. w 320 and sx 100 gives 160, so the rectangle's left edge sits at 0 and not
                // at -60.
                sx = w / 2f;
            } else if (sx > Gdx.graphics.getWidth() - w / 2f) {
                sx = Gdx.graphics.getWidth() - w / 2f;
            }
            if (sy < h / 2f) {
                sy = h / 2f;
            } else if (sy > Gdx.graphics.getHeight() - h / 2f) {
                sy = Gdx.graphics.getHeight() - h / 2f;
            }
            // The corner is the clamped center minus half the size; the Pixmap is kept until bind
            // disposes it.
            pixmap = ScreenUtils.getFrameBufferPixmap(
                    (int) sx - w / 2, (int) sy - h / 2, w, h);
        }
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    /**
     * Returns the stored snapshot without taking a new one.
     */
    public Pixmap capture() {
        return getPixmap();
    }

    public void bind(final OrthographicCamera camera, final Entity entity) {
        this.camera = camera;
        this.entity = entity;
        // Disposing releases the old Pixmap's native memory, and nulling it lets capture(float)
        // run again for the new binding.
        if (null != this.pixmap) {
            this.pixmap.dispose();
            this.pixmap = null;
        }
    }
}
