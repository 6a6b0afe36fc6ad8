/*
 * Loads libGDX assets from internal files on first request and returns the same instance on later
 * requests, holding atlases, fonts, textures and nine-patches in static maps shared across the
 * program. Each getter checks its map, loads and stores on a miss, and casts the stored value
 * otherwise. Patches and regions come from atlases fetched through getAtlas, so asking for one
 * also loads and caches its atlas. After disposeAll, objects handed out earlier must no longer be
 * used.
 */
package app.expression;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AssetCache {

    private static final Map patches = new HashMap();
    
    private static final Map atlases = new HashMap();

    private static final Map fonts = new HashMap();

    private static final Map textures = new HashMap();

    public static NinePatch getPatch(String atlas, String patch) {
        // Plain concatenation with no separator: atlas "ui.atlas" with patch "button" gives key
        // "ui.atlasbutton".
        String key = atlas.concat(patch);
        NinePatch np;
        if (!patches.containsKey(key)) {
            TextureAtlas ta = getAtlas(atlas);
            np = ta.createPatch(patch);
            patches.put(key, np);
        } else {
            np = (NinePatch) patches.get(key);
        }
        return np;
    }

    public static TextureAtlas getAtlas(String value) {
        TextureAtlas atlas;
        if (!atlases.containsKey(value)) {
            // A missing file makes the constructor throw before put, so nothing is cached and the
            // next call tries again.
            atlas = new TextureAtlas(Gdx.files.internal(value));
            atlases.put(value, atlas);
        } else {
            atlas = (TextureAtlas) atlases.get(value);
        }
        return atlas;
    }

    public static TextureRegion getIndexedRegion(String atlas, String name, int index) {
        return getAtlas(atlas).findRegion(name, index);
    }

    /**
     * Disposes and removes every cached atlas, font and texture, and drops the patches made from the
     * atlases; a later get loads them again from file.
     */
    public static void disposeAll() {
        // Patches are dropped but not disposed, because their textures belong to the atlases freed
        // just below.
        patches.clear();
        Iterator it = atlases.entrySet().iterator();
        while (it.hasNext()) {
            ((TextureAtlas) ((Map.Entry) it.next()).getValue()).dispose();
            // Removing through the iterator empties the map during the loop without a
            // ConcurrentModificationException.
            it.remove();
        }
        Iterator it2 = fonts.entrySet().iterator();
        while (it2.hasNext()) {
            ((BitmapFont) ((Map.Entry) it2.next()).getValue()).dispose();
            it2.remove();
        }
        Iterator it3 = textures.entrySet().iterator();
        while (it3.hasNext()) {
            ((Texture) ((Map.Entry) it3.next()).getValue()).dispose();
            it3.remove();
        }
    }

    public static BitmapFont getFont(String value) {
        BitmapFont bitmapFont;
        if (!fonts.containsKey(value)) {
            // value is a base path: "fonts/ui" loads "fonts/ui.fnt" and "fonts/ui.png", and false
            // leaves the glyphs unflipped.
            bitmapFont = new BitmapFont(Gdx.files.internal(value + ".fnt"), Gdx.files.internal(value + ".png"), false);
            // Linear filtering smooths text drawn at a scale; only the texture of the font's first
            // region gets this filter.
            bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            fonts.put(value, bitmapFont);
        } else {
            bitmapFont = (BitmapFont) fonts.get(value);
        }
        return bitmapFont;
    }

    public static TextureAtlas.AtlasRegion getRegion(String atlas, String name) {
        return getAtlas(atlas).findRegion(name);
    }

    public static Texture getTexture(String value) {
        Texture texture;
        if (!textures.containsKey(value)) {
            texture = new Texture(Gdx.files.internal(value));
            textures.put(value, texture);
        } else {
            texture = (Texture) textures.get(value);
        }
        return texture;
    }
}
