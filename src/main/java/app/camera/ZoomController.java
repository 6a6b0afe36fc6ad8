/*
 * Eases an orthographic camera's zoom toward a target zoom that pinch gestures and zoom-in and
 * zoom-out steps set, storing each new target in game progress. For a pinch, saveZoom freezes the
 * current target as a baseline, then updateZoomFromPoints gets the two pointers' start and current
 * coordinates and scales that baseline by the ratio of their distances. update runs every frame as
 * an entity action and moves camera.zoom part of the way toward the target.
 */
package app.camera;

import app.component.EntityAction;
import app.component.Sequences;
import app.progress.GameContext;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Iterator;
import java.util.Map;

public class ZoomController implements EntityAction {

    /**
     * Two slots each, one per pointer, filled by indexPoints in the key order of startX.
     */
    private final int[] startX = new int[2], startY = new int[2], endX = new int[2], endY = new int[2];
    private final GameContext game;
    private final OrthographicCamera camera;
    private float savedZoom;
    private float targetZoom;
    /**
     * Gap between target and camera zoom seen on the previous update, added to the next step.
     */
    private float zoomVelocity = 0.0f;

    public ZoomController(final GameContext gameContext, final OrthographicCamera camera) {
        this.game = gameContext;
        this.camera = camera;
        // Only the target is loaded, and camera.zoom is not set, so update eases from whatever
        // zoom the camera had.
        this.targetZoom = gameContext.progress.getZoom();
    }

    public void saveZoom() {
        // The baseline is the target, not the camera's current zoom, so a pinch started mid-ease
        // scales from where the zoom is heading.
        this.savedZoom = this.targetZoom;
    }

    @Override
    public void start(final Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(final Entity entity, final float delta) {
        final float zoom = camera.zoom;
        if (zoom != targetZoom) {
            // Step is (gap + previous gap) * delta * 4, e.g. zoom 1, target 2, velocity 0, delta
            // 0.1 gives 1.4 and sets velocity to 1; the added previous gap can carry the zoom past
            // the target.
            camera.zoom += (targetZoom - zoom + zoomVelocity) * delta * 4.0f;
            zoomVelocity = targetZoom - zoom;
            // Snaps to the target within 2e-7, so the inequality test above stops further easing.
            if (Math.abs(targetZoom - camera.zoom) < 0.0000002) {
                camera.zoom = targetZoom;
            }
        }
    }

    public void updateZoomFromPoints(
            final Map<Integer, Integer> startX, final Map<Integer, Integer> startY,
            final Map<Integer, Integer> endX, final Map<Integer, Integer> endY) {
        // Only exactly two pointers give a new target; any other count leaves it unchanged.
        if (startX.size() != 2) {
            return;
        }
        try {
            indexPoints(startX, startY, endX, endY);
            double startDist = calculateDist(this.startX, this.startY);
            double endDist = calculateDist(this.endX, this.endY);
            if (startDist > 0.0 && endDist > 0.0) {
                // E.g. saved 1 and fingers moving from 100 to 200 apart gives 0.5, so the camera
                // shows less; both distances must be positive to avoid dividing by zero.
                targetZoom = (float) (savedZoom * startDist / endDist);
                targetZoom = Math.max(Math.min(targetZoom, 4.0f), 0.25f);
                game.progress.setZoom(targetZoom);
            }
        } catch (final Exception ignore) {
        }
    }

    private double calculateDist(final int[] x, final int[] y) {
        // Euclidean distance between the two stored points.
        return Math.sqrt(Math.pow(x[0] - x[1], 2) + Math.pow(y[0] - y[1], 2));
    }

    private void indexPoints(final Map<Integer, Integer> startX, final Map<Integer, Integer> startY,
                             final Map<Integer, Integer> endX, final Map<Integer, Integer> endY) {
        // i counts keys in iteration order; the caller's size check keeps it within the two array
        // slots.
        int i = 0;
        final Iterator<Integer> it = startX.keySet().iterator();
        while (it.hasNext()) {
            int idx = it.next();
            this.startX[i] = startX.get(idx);
            this.endX[i] = endX.get(idx);
            this.startY[i] = startY.get(idx);
            this.endY[i] = endY.get(idx);
            i++;
        }
    }

    public void resetZoom() {
        // Reloads the stored zoom as the target; update then eases the camera there.
        targetZoom = game.progress.getZoom();
    }

    public void reset() {
        resetZoom();
    }

    /**
     * Halves targetZoom down to 0.25 (the camera shows less, larger, as a pinch apart does) and
     * persists it.
     */
    public void zoomIn() {
        targetZoom = Math.max(targetZoom / 2.0f, 0.25f);
        game.progress.setZoom(targetZoom);
    }

    /**
     * Doubles targetZoom up to 4 (the camera shows more, smaller) and persists it.
     */
    public void zoomOut() {
        targetZoom = Math.min(targetZoom * 2.0f, 4.0f);
        game.progress.setZoom(targetZoom);
    }
}
