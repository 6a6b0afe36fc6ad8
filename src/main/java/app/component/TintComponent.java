/*
 * Holds a progress value and two colors, green and red by default, each replaceable through a
 * chained setter.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;

public class TintComponent implements Component {

	/**
	 * Stays 0 until setProgress is called.
	 */
	private float progress;

	private Color green = Color.GREEN;
	private Color red = Color.RED;

	/**
	 * No clamp is applied, so any float is stored as given.
	 */
	public TintComponent setProgress(float progress) {
		this.progress = progress;
		return this;
	}

	public TintComponent setRed(Color red) {
		this.red = red;
		return this;
	}

	public Color getRed() {
		return red;
	}

	public TintComponent setGreen(Color green) {
		this.green = green;
		return this;
	}

	public Color getGreen() {
		return green;
	}

	public float getProgress() {
		return progress;
	}

}
