/*
 * Tracks a pointer drag for an entity. start records the grab point and id and calls the
 * listener's onStep. While active, update only adds to the hold time. release, when its id
 * matches, turns the drag distance over that hold time into a velocity. After that, each update
 * moves the position and slows it, reporting integer positions through notifyMoved to the
 * listener's onReset. start calls the listener without a null check, so a listener must be set
 * first.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;

public class Mover implements Component {
    private GridListener listener;
    private final Vector2 pos = new Vector2();
    private float dx, dy;
    public boolean active;
    public int id;
    private float elapsed;

    public Mover setListener(GridListener listener) {
        this.listener = listener;
        return this;
    }

    // While held, only the hold time is measured; once released, the position glides with a decaying velocity.
    public void update(float delta) {
        if (!active) {
            pos.x += dx * delta;
            pos.y += dy * delta;
            // Reports and slowing happen only while the speed on some axis is above 1. Below that
            // the position still creeps forward on every update.
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                // Each update cuts the velocity by the fraction 5 * delta. For example, dx = 40
                // with delta = 0.1 becomes 20.
                dy = dy - dy * delta * 5;
                dx = dx - dx * delta * 5;
                notifyMoved((int) pos.x, (int) pos.y, id);
            }
            return;
        }
        elapsed += delta;
    }

    public void start(int grabX, int grabY, int id) {
        pos.x = grabX;
        pos.y = grabY;
        active = true;
        elapsed = 0;
        dy = dx = 0;
        this.id = id;
        listener.onStep(grabX, grabY, id);
    }

    public void notifyMoved(int x, int y, int id) {
        if (this.id == id) {
            if (listener != null) {
                listener.onReset(x, y, id);
            }
        }
    }

    public void release(int endX, int endY, int id) {
        if (this.id == id) {
            active = false;
            float w = endX - pos.x;
            float h = endY - pos.y;
            // A fling needs both offsets over 5. For example, grabbing at (10, 10) and releasing
            // at (30, 50) after 0.5 s gives dx = 40 and dy = 80, while a purely sideways drag
            // leaves the velocity at zero.
            if (Math.abs(w) > 5 && Math.abs(h) > 5) {
                dx = w / elapsed;
                dy = h / elapsed;
                pos.x = endX;
                pos.y = endY;
            }
        }
    }
}
