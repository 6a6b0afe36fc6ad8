/*
 * Component that stores one TiledDrawable for an entity, set and read by other code.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class DrawableHolder implements Component {
    private TiledDrawable drawable;

    public TiledDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(TiledDrawable drawable) {
        this.drawable = drawable;
    }
}
