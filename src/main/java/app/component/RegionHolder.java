/*
 * Component that stores the TextureRegion drawn for an entity; FrameAnimation replaces it as
 * frames advance.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RegionHolder implements Component {
    private TextureRegion region;

    public RegionHolder setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    public TextureRegion getRegion() {
        return region;
    }
}
