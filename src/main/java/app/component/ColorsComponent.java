/*
 * Component that keeps the varargs color array passed to a chained setter and returns that same
 * array.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;

public class ColorsComponent implements Component {

	private Color[] colors;

	public ColorsComponent setColors(Color... colors) {
		this.colors = colors;
		return this;
	}

	public Color[] getColors() {
		return colors;
	}

}
