/*
 * Ashley component that holds one float rotation value; nothing here limits or wraps its range.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class RotationComponent implements Component {

	private float value;

	public float getValue() {
		return value;
	}

	/**
	 * Stores the value unchanged and returns this for chaining.
	 */
	public RotationComponent setValue(float angle) {
		this.value = angle;
		return this;
	}

}
