/*
 * Slides the result screen's retry and next buttons into place over a timed action. Start moves
 * both buttons off-screen to the left, a third of the way up. Apply then moves retry right from x
 * 0 to a sixth of the width, and next left from the right edge to five sixths.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.component.TimedAction;

import com.badlogic.ashley.core.Entity;

class SlideAction extends TimedAction {
	final ResultScreen owner;

	@Override
	public void start(Entity entity) {
		setStarted(true);
		ComponentMappers.vector.get(owner.retryButton).setAll(-owner.camera.viewportWidth, owner.camera.viewportHeight / 3f, -14);
		ComponentMappers.vector.get(owner.nextButton).setAll(-owner.camera.viewportWidth, owner.camera.viewportHeight / 3f, -14);
	}
	
	SlideAction(ResultScreen owner, float latencySeconds) {
		super(latencySeconds);
		this.owner = owner;
	}

	@Override
	public void apply(float proportion, Entity entity) {
		// The scaled value reaches 1 once the proportion reaches 0.04. For example, 0.02 gives
		// 0.5, which puts retry at a twelfth of the width.
		proportion = Math.min(proportion * 25, 1.0f);
		ComponentMappers.vector.get(owner.retryButton).setX((owner.camera.viewportWidth / 6f) * proportion);
		ComponentMappers.vector.get(owner.nextButton).setX(owner.camera.viewportWidth - (owner.camera.viewportWidth / 6f) * proportion);
		
		// Sets the final positions exactly, then stops the timed action.
		if (proportion >= 1) {
			ComponentMappers.vector.get(owner.retryButton).setX(owner.camera.viewportWidth / 6f);
			ComponentMappers.vector.get(owner.nextButton).setX(owner.camera.viewportWidth - (owner.camera.viewportWidth / 6f));
			stop();
		}
	}
}
