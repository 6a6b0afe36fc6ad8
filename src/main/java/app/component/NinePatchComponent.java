/*
 * Holds a NinePatch. setNinePatch is an alias for setPatch, and getPatch returns null until one of
 * them is called.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class NinePatchComponent implements Component {
    private NinePatch patch;

    public NinePatch getPatch() {
        return patch;
    }

    public void setPatch(NinePatch patch) {
        this.patch = patch;
    }

    public void setNinePatch(NinePatch patch) {
        setPatch(patch);
    }
}
