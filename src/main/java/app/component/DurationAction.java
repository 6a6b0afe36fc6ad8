/*
 * A step that is done once elapsed time reaches its fixed duration, inclusive: duration 1 ends at
 * 1.0.
 */
package app.component;

public abstract class DurationAction extends Action {

	protected final float duration;

	public DurationAction(float duration) {
		this.duration = duration;
	}

	@Override
	public boolean isDone(float elapsed) {
		return elapsed >= duration;
	}

}
