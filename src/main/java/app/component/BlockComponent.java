package app.component;

import com.badlogic.ashley.core.Component;

import app.expression.AssetCache;

public class BlockComponent implements Component {

	// Sprite frame of the block; past 3 the block disappears
	public int index = 0;

	// Set once the block has disappeared
	boolean done = false;

	/**
	 * Index 0 to 3 selects a block frame. From 4 on, the region is cleared and done stays true.
	 */
	public void render(RegionHolder holder) {
		if (index > 3) {
			holder.setRegion(null);
			done = true;
		} else
			holder.setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", "block", index));
	}

	public boolean isDone() {
		return done;
	}

}
