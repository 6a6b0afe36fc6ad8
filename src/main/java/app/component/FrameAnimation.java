/*
 * Cycles an entity's texture region through numbered regions of one atlas, with its own duration
 * for each frame. On update it adds the frame time, and once the current frame's duration is
 * exceeded it moves to the next frame and swaps the region in the entity's RegionHolder. start
 * only hands this action to Sequences.apply. The entity's region changes only when a frame
 * advances.
 */
package app.component;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import com.badlogic.ashley.core.Entity;

public class FrameAnimation implements EntityAction {
    private final String atlasName;
    private final String regionName;
    private final int[] frameIndices;
    private final float[] frameDurations;
    private float elapsed = 0;
    private int frame;

    public FrameAnimation(int[] frameIndices, float[] frameDurations, String atlasName, String regionName) {
        // The first frame is random, anywhere from 0 to frameIndices.length - 1, so entities built
        // with the same arrays do not animate in step.
        frame = (int) (Math.random() * frameIndices.length);
        this.frameIndices = frameIndices;
        this.frameDurations = frameDurations;
        this.atlasName = atlasName;
        this.regionName = regionName;
    }

    @Override
    public void start(Entity e) {
        Sequences.apply(this, e);
    }

    @Override
    public void update(Entity e, float delta) {
        elapsed += delta;

        // The time left over is dropped when the frame changes. For example, with durations {0.1,
        // 0.2}, frame 1 and elapsed reaching 0.21, elapsed becomes 0 and frame wraps to 0.
        if (elapsed > frameDurations[frame]) {
            elapsed = 0;
            // The wrap uses the length of frameDurations while the region number comes from
            // frameIndices, so both arrays need one entry per frame.
            frame = (frame + 1) % frameDurations.length;
            ComponentMappers.regionHolders.get(e).setRegion(AssetCache
                    .getAtlas(atlasName)
                    .findRegion(regionName, frameIndices[frame]));
        }
    }
}
