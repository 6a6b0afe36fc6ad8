package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class ActionComponent implements Component {

	private EntityAction action;

	// The action given by addAction, kept beside the per-frame one: start starts it, update runs both.
	private EntityAction added;

	/**
	 * start and update call the action, so set it before either runs.
	 */
	public ActionComponent setAction(EntityAction action) {
		this.action = action;
		return this;
	}

	public ActionComponent addAction(EntityAction added) {
		this.added = added;
		return this;
	}

	public void start(Entity entity) {
		(added != null ? added : action).start(entity);
	}

	public void reset(Entity entity) {
		start(entity);
	}

	public void update(Entity entity, float delta) {
		if (action != null) action.update(entity, delta);
		if (added != null) added.update(entity, delta);
	}

}
