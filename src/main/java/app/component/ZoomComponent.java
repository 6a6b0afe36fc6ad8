/*
 * Ashley component that hands all zoom work to its ZoomController: reset asks it to save its zoom,
 * and load passes four raw maps to its point-based update.
 */
package app.component;

import com.badlogic.ashley.core.Component;

import app.camera.ZoomController;

import java.util.Map;

public class ZoomComponent implements Component {
	
	/**
	 * reset and load both call controller, so setController must run before either.
	 */
	private ZoomController controller;
	
	public void reset() {
		controller.saveZoom();
	}	
	
	public void setController(ZoomController controller) {
		this.controller = controller;
	}

	public void load(Map states, Map widths, Map zoomPoints, Map scaleTable) {
		controller.updateZoomFromPoints(states, widths, zoomPoints, scaleTable);
	}

}
