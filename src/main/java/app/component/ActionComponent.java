package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class ActionComponent implements Component {

	private EntityAction action;

	/**
	 * start and update call the action, so set it before either runs.
	 */
	public ActionComponent setAction(EntityAction action) {
		this.action = action;
		return this;
	}

	public void start(Entity entity) {
		action.start(entity);
	}

	public void reset(Entity entity) {
		start(entity);
	}

	public void update(Entity entity, float delta) {
		action.update(entity, delta);
	}

}
