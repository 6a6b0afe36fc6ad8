/*
 * Holds a width and height with chained setters. setSize makes a square, so setSize(16) sets both
 * to 16.
 */
package app.component;

import com.badlogic.ashley.core.Component;

public class SizeComponent implements Component {

	private float width;

	private float height;

	public SizeComponent setSize(float size) {
		this.width = this.height = size;
		return this;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public SizeComponent setWidth(float width) {
		this.width = width;
		return this;
	}

	public SizeComponent setHeight(float height) {
		this.height = height;
		return this;
	}

}
