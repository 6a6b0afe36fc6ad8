/*
 * Component that stores one TiledMapRenderer; setRenderer returns this so calls can be chained.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;

public class MapRendererHolder implements Component {
    private TiledMapRenderer renderer;

    public MapRendererHolder setRenderer(TiledMapRenderer renderer) {
        this.renderer = renderer;
        return this;
    }

    public TiledMapRenderer getRenderer() {
        return renderer;
    }
}
