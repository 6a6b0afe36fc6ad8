/*
 * Supplies a texture region together with a boxed frame count.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

interface FrameProvider {
    TextureRegion getRegion();

    Integer getCount();
}
