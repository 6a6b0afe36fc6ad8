/*
 * Built with a duration for its DurationAction base. apply removes the stored entity, not the one
 * passed in, from the gameplay engine and sets messageShown to false.
 */
package app.screens;

import app.component.DurationAction;

import com.badlogic.ashley.core.Entity;

class TimedRemoveAction extends DurationAction
{
	final GameplayScreen owner;
	final Entity entity;

	TimedRemoveAction(GameplayScreen owner, float duration, Entity entity)
	{
		super(duration);
		this.owner = owner;
		this.entity = entity;
	}

	@Override
	public void apply(float deltaTime, Entity entity2)
	{
		this.owner.engine.removeEntity(this.entity);
		this.owner.messageShown = Boolean.valueOf(false);
	}
}
