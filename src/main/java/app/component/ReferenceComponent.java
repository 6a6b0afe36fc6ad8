/*
 * Points an entity at the Renderer given at construction; no method replaces it afterwards.
 */
package app.component;

import com.badlogic.ashley.core.Component;

import app.expression.Renderer;

public class ReferenceComponent implements Component {

	private Renderer target;

	public ReferenceComponent(Renderer layer) {
		super();
		this.target = layer;
	}

	public Renderer getTarget() {
		return target;
	}

}
