/*
 * Entity action that, once started, calls apply on each update with a running time that begins at
 * the duration and grows by each delta.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public abstract class TimedAction implements EntityAction {

	private boolean started = false;

	private final float duration;

	private float remaining;

	public TimedAction(float duration) {
		this.duration = duration;
		remaining = duration;
	}

	public TimedAction enable() {
		started = true;
		return this;
	}

	protected abstract void apply(float delta, Entity entity);

	@Override
	public void start(Entity entity) {
		setStarted(true);
	}

	@Override
	public void update(Entity entity, float delta) {
		if (!started) return;
		remaining += delta;
		apply(remaining, entity);
	}

	/**
	 * Every start, reset or setStarted call resets the running time to the duration; enable only
	 * sets the flag and keeps the current time.
	 */
	public void setStarted(boolean started) {
		remaining = duration;
		this.started = started;
	}

	/**
	 * Subclasses call this to halt updates until the action is started again.
	 */
	protected void stop() {
		started = false;
	}

	public TimedAction start() {
		return enable();
	}

	public void reset() {
		setStarted(true);
	}

}
