package app.component;

import com.badlogic.ashley.core.Component;

public class DelayComponent implements Component {

	private float value;

	public float getValue() {
		return value;
	}

	/**
	 * Stores the value unchanged and returns this for chaining.
	 */
	public DelayComponent setValue(float sec) {
		this.value = sec;
		return this;
	}

}
