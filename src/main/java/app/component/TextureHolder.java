/*
 * Component with a Texture field and a getter only, so the texture stays null unless something
 * else assigns it.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Texture;

public class TextureHolder implements Component {

    private Texture texture;

    public Texture getTexture() {
        return texture;
    }
}
