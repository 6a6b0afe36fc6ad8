/*
 * Drives the player's sprite from a state machine: each update picks a texture region from the
 * current state, the elapsed time and the position, and writes it to the entity's region holder.
 * Walk, stair and push frames follow the distance moved, while switch and kick frames follow the
 * time since the last state change and then fall back to STAY. The bottle and boot timers and
 * their peaks are static, so every instance shares them; pickups and the add methods change them.
 * Separate maps count visits per item type and steps per integer key.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.game.PickupType;

import java.util.HashMap;

// Animation state for player.
public class PlayerAnimation implements Component {

	// Index counters
	private final HashMap steps = new HashMap();
	/**
	 * Raw maps; getVisits and getSteps read a missing key as 0.
	 */
	private final HashMap visits = new HashMap();

	// Shared effect timers and their values at the last raise
	public static float bottleTime = 0f;
	public static float bootTime = 0f;
	public static float bottlePeak = 1.0f;
	public static float bootPeak = 1.0f;

	// State params for state-machine
	private PlayerState state = PlayerState.STAY;
	/**
	 * Ping-pong order over five sprite frames, from 0 up to 4 and back down, so a looping walk
	 * never jumps from 4 to 0.
	 */
	private final int[] frames = { 0, 1, 2, 3, 4, 3, 2, 1 };
	private float stateTime = 0;
	private float stateElapsed = 0;
	private Runnable onFinish = null;
	private boolean finished = false;

	public void recordVisit(ItemType type) {
		Integer count = getVisits(type) + 1;
		visits.put(type, count);
	}

	public void decrementSteps(Integer type) {
		int count = getSteps(type) - 1;
		steps.put(type, count);
	}

	public void incrementSteps(Integer type) {
		int count = getSteps(type) + 1;
		steps.put(type, count);
	}

	/**
	 * The entity needs vector and region components. stateTime runs for the component's whole life
	 * and drives blinking, while stateElapsed restarts at each setState.
	 */
	public void update(Entity entity, float delta) {
		stateTime += delta;
		stateElapsed += delta;
		float x = 0, y = 0;

		VectorComponent vector = ComponentMappers.vectors.get(entity);
		RegionHolder holder = ComponentMappers.regions.get(entity);

		// Blink while bottleTime is positive
		if (bottleTime > 0 && (int) (stateTime * 5) % 2 == 0) {
			// The sprite is hidden in alternating 0.2 s windows: stateTime 0.1 gives (int) 0.5 =
			// 0, hidden; 0.3 gives 1, drawn.
			holder.setRegion(null);
			return;
		}

		TextureRegion region;
		int frameCount = frames.length;
		String framesPack = "gfx/sprites.pack";
		switch (state) {
		case DEAD:
			holder.setRegion(null);
			return;
		case STAY:
			region = AssetCache.getIndexedRegion(framesPack, "jack-stay", 0);
			holder.setRegion(region);
			return;
		case STAY_ON_STAIR:
			region = AssetCache.getIndexedRegion(framesPack, "jack-stay-stair", 0);
			holder.setRegion(region);
			return;
		case WALK_RIGHT:
			// One frame step per 8 units of |x|: x 100 gives 12, 12 % 8 = 4, and frames[4] = 4.
			x = Math.abs(vector.getX()) / 8;
			region = AssetCache.getIndexedRegion(framesPack, "jack-right", frames[(int) x % frameCount]);
			holder.setRegion(region);
			return;
		case WALK_LEFT:
			x = Math.abs(vector.getX()) / 8;
			region = AssetCache.getIndexedRegion(framesPack, "jack-left", frames[(int) x % frameCount]);
			holder.setRegion(region);
			return;
		case WALK_UP:
		case WALK_DOWN:
			y = Math.abs(vector.getY()) / 8;
			region = AssetCache.getIndexedRegion(framesPack, "jack-stair", frames[(int) y % frameCount]);
			holder.setRegion(region);
			return;
		case SWITCH_ON:
			if (stateElapsed > 0.5f) {
				setState(PlayerState.STAY);
				return;
			}
			// Plays switch frames from 4 down to 0 over 0.5 s: stateElapsed 0.3 gives x 3, so
			// frame 1.
			x = stateElapsed / 0.5f * 5;
			region = AssetCache.getIndexedRegion(framesPack, "jack-switch", 4 - (int) x);
			holder.setRegion(region);
			return;
		case SWITCH_OFF:
			if (stateElapsed > 0.5f) {
				setState(PlayerState.STAY);
				return;
			}
			// Same timing as SWITCH_ON, but the frames run forward from 0.
			x = stateElapsed / 0.5f * 5;
			region = AssetCache.getIndexedRegion(framesPack, "jack-switch", (int) x);
			holder.setRegion(region);
			return;
		case PUSH_LEFT:
			x = Math.abs(vector.getX()) / 8;
			region = AssetCache.getIndexedRegion(framesPack, "jack-push-left", frames[(int) x % frameCount]);
			holder.setRegion(region);
			return;
		case PUSH_RIGHT:
			x = Math.abs(vector.getX()) / 8;
			region = AssetCache.getIndexedRegion(framesPack, "jack-push-right", frames[(int) x % frameCount]);
			holder.setRegion(region);
			return;
		case KICK_LEFT:
			// After 0.2 s the kick runs onFinish, if one is set, and returns to STAY. Before that
			// the frame is stateElapsed / 0.2 * 4, so 0.1 s gives frame 2.
			if (stateElapsed > 0.2f) {
				if (onFinish != null) {
					onFinish.run();
					setState(PlayerState.STAY);
					return;
				}
				setState(PlayerState.STAY);
				return;
			}
			x = stateElapsed / 0.2f * 4;
			region = AssetCache.getIndexedRegion(framesPack, "jack-kick-left", (int) x);
			holder.setRegion(region);
			return;
		case KICK_RIGHT:
			// Same timing and callback as KICK_LEFT, using the right-facing frames.
			if (stateElapsed > 0.2f) {
				if (onFinish != null) {
					onFinish.run();
					setState(PlayerState.STAY);
					return;
				}
				setState(PlayerState.STAY);
				return;
			}
			x = stateElapsed / 0.2f * 4;
			region = AssetCache.getIndexedRegion(framesPack, "jack-kick-right", (int) x);
			holder.setRegion(region);
			return;
		}
	}

	/**
	 * Resets stateElapsed but keeps stateTime and onFinish.
	 */
	public PlayerAnimation setState(PlayerState state) {
		this.state = state;
		this.stateElapsed = 0;
		return this;
	}

	/**
	 * Stores onFinish for the kick states, which run it when their 0.2 s ends.
	 */
	public PlayerAnimation setStateThen(PlayerState state, Runnable onFinish) {
		this.state = state;
		this.stateElapsed = 0;
		this.onFinish = onFinish;
		return this;
	}

	public void finish() {
		finished = true;
	}

	/**
	 * Clamped at zero: bottleTime 5 with x=-8 gives 0. Only a positive x records a new peak.
	 */
	public void addBottleTime(float x) {
		bottleTime = Math.max(0, bottleTime + x);
		if (x > 0) {
			bottlePeak = bottleTime;
		}
	}

	// Pickups at ordinal 3 and 5 raise the timers
	public void onEvent(PickupType pickup) {
		// Adds 30 with no clamp and records the new total as the peak: bottleTime 10 becomes 40,
		// with bottlePeak 40. Any other ordinal changes nothing.
		switch (pickup.ordinal()) {
		case 3:
			bottleTime += 30;
			bottlePeak = bottleTime;
			return;
		case 5:
			bootTime += 30;
			bootPeak = bootTime;
			return;
		}
	}

	public boolean isAnyState(PlayerState... any) {
		return state.isAnyOf(any);
	}

	/**
	 * 128 normally, 256 while bootTime is above zero.
	 */
	public float getSpeed() {
		return 128f * (bootTime > 0 ? 2 : 1);
	}

	public int getVisits(ItemType type) {
		Integer count = (Integer) visits.get(type);
		return count == null ? 0 : count;
	}

	/**
	 * Returns the same count as getVisits.
	 */
	public int getCount(ItemType type) {
		return getVisits(type);
	}

	/**
	 * Clamped at zero. Unlike addBottleTime, it never changes bootPeak.
	 */
	public void addBootTime(float y) {
		bootTime = Math.max(0, bootTime + y);
	}

	public int getSteps(Integer type) {
		Integer count = (Integer) steps.get(type);
		return count == null ? 0 : count;
	}

	public PlayerState getState() {
		return state;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * False only for DEAD, STAY and STAY_ON_STAIR.
	 */
	public boolean isMoving() {
		return state == PlayerState.WALK_DOWN || state == PlayerState.WALK_LEFT || state == PlayerState.WALK_RIGHT
				|| state == PlayerState.WALK_UP || state == PlayerState.SWITCH_OFF || state == PlayerState.SWITCH_ON
				|| state == PlayerState.PUSH_LEFT || state == PlayerState.PUSH_RIGHT || state == PlayerState.KICK_LEFT
				|| state == PlayerState.KICK_RIGHT;
	}

	public boolean isActive() {
		return isMoving();
	}

	/**
	 * Clears both counters and the finished flag; the state, timers and peaks are kept.
	 */
	public void reset() {
		steps.clear();
		visits.clear();
		finished = false;
	}

}
