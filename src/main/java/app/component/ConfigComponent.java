package app.component;

import com.badlogic.ashley.core.Component;

import app.camera.ZoomController;

import java.util.Map;

public class ConfigComponent implements Component {
	
	/**
	 * reset and load both call cache, so setCache must run before either.
	 */
	private ZoomController cache;
	
	public void reset() {
		cache.saveZoom();
	}	
	
	public void setCache(ZoomController cache) {
		this.cache = cache;
	}

	public void load(Map states, Map widths, Map zoomPoints, Map scaleTable) {
		cache.updateZoomFromPoints(states, widths, zoomPoints, scaleTable);
	}

}
