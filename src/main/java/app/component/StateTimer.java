/*
 * Advances a clock through phases, where each phase supplies its own duration and the phase that
 * follows it.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class StateTimer implements Component {

	private Phase phase = Phase.ACTIVE;

	private float time = 0;

	/**
	 * Moves at most one phase per call and keeps the overshoot: time 0.9 plus 0.3 over a 1.0 phase
	 * leaves 0.2 in the next phase.
	 */
	public void advance(float dt) {
		time += dt;
		if (time > phase.duration) {
			time -= phase.duration;
			phase = phase.next;
		}
	}

	public Phase getPhase() {
		return phase;
	}

	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

}
