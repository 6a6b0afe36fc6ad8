/*
 * Checks that AssetCache rebuilds a nine-patch after disposeAll. It loads a patch, disposes every
 * cached asset and asks for the patch again, then expects the new patch's texture to be the first
 * texture of the atlas as it is cached now.
 */
package app.expression;

import static org.junit.Assert.assertSame;

import app.screens.Headless;

import com.badlogic.gdx.graphics.g2d.NinePatch;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class AssetCacheTest {

    @ClassRule
    public static final TestRule gdx = Headless.app("");

    /** After disposeAll a patch is made again from the atlas loaded anew, not from the disposed one. */
    @Test
    public void patchAfterDisposeAllUsesTheNewAtlas() {
        AssetCache.getPatch("gfx/gameplay.pack", "gray_frame");
        AssetCache.disposeAll();
        NinePatch patch = AssetCache.getPatch("gfx/gameplay.pack", "gray_frame");
        assertSame(AssetCache.getAtlas("gfx/gameplay.pack").getTextures().first(), patch.getTexture());
    }
}
