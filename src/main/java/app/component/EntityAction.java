/*
 * Per-frame entity behaviour; by default start routes the action through Sequences.apply.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public interface EntityAction {

	default void start(Entity entity) {
		Sequences.apply(this, entity);
	}

	void update(Entity entity, float delta);

}
