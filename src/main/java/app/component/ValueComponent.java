/*
 * Holds one float value, which starts at 0 and is read through getValue.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class ValueComponent implements Component {

	private float value;

	public float getValue() {
		return value;
	}

}
