/*
 * Holds a width and height with chained setters, and toString prints them as width x height, e.g.
 * 32.0x16.0.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class DimensionComponent implements Component {

	private float width;
	private float height;

	public float getHeight() {
		return height;
	}

	public DimensionComponent setHeight(float height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets both values in one call and returns this so calls can be chained.
	 */
	public DimensionComponent setSize(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public float getWidth() {
		return width;
	}

	public DimensionComponent setWidth(float width) {
		this.width = width;
		return this;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}

}
