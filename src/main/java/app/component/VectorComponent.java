/*
 * Wraps a mutable Vector3 with per-axis getters and chained setters. LerpAction reads its begin
 * and end values through these and writes the result with setAll.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector3;

public class VectorComponent implements Component {

	private final Vector3 vector = new Vector3();

	/**
	 * Factory that builds a new component at the given coordinates, e.g. of(1, 2, 0).
	 */
	public static VectorComponent of(float x, float y, float z) {
		VectorComponent vc = new VectorComponent();
		vc.vector.set(x, y, z);
		return vc;
	}

	public float getX() {
		return vector.x;
	}

	public VectorComponent setX(float x) {
		vector.x = x;
		return this;
	}

	public VectorComponent setAll(float x, float y, float z) {
		this.vector.set(x, y, z);
		return this;
	}

	/**
	 * Copies the three values rather than the reference, so later changes to vec leave this
	 * component unchanged.
	 */
	public VectorComponent copyFrom(VectorComponent vec) {
		this.vector.set(vec.vector);
		return this;
	}

	public float getY() {
		return vector.y;
	}

	public VectorComponent setY(float y) {
		vector.y = y;
		return this;
	}

	public float getZ() {
		return vector.z;
	}

	public VectorComponent setZ(float z) {
		vector.z = z;
		return this;
	}

}
