/*
 * When its ready check passes during an update, removes the entity given to setTarget and every
 * entity its holder lists from the engine, strips their components, then renumbers the screen's
 * remaining level entities. setTarget must supply a target before the check passes, and the target
 * is cleared after each removal.
 */
package app.screens;

import app.component.EntityHolder;
import app.component.EntityUpdater;
import app.component.IntegerValue;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

/**
 * Once the condition is ready, removes the target entity together with its
 * child entities and renumbers the remaining level entities.
 */
class EntityCleanupAction implements EntityUpdater
{
	private final ReadyCheck condition;
	final LevelListScreen owner;
	private Entity target;

	EntityCleanupAction(LevelListScreen owner, ReadyCheck condition)
	{
		this.owner = owner;
		this.condition = condition;
	}

	@Override
	public void update(float deltaTime, Entity owner)
	{
		if (condition.isReady())
		{
			Entity target = this.target;
			Entity[] entities = ((EntityHolder) ComponentMappers.ENTITY_HOLDER.get(target)).getEntities();

			for (Entity childEntity : entities)
			{
				this.owner.engine.removeEntity(childEntity);
				childEntity.removeAll();
			}

			((EntityHolder) ComponentMappers.ENTITY_HOLDER.get(target)).setEntities( null);
			this.owner.engine.removeEntity(target);
			target.removeAll();

			// Removing from the list shifts later entries down, so numbers are reassigned by
			// position. Deleting the second of four leaves three entities numbered 1, 2 and 3.
			this.owner.levelEntities.remove(target);

			// Update position indicator numbers
			for (int i = 0; i < this.owner.levelEntities.size(); i++)
				((IntegerValue) ComponentMappers.INTEGER_VALUE.get((Entity) this.owner.levelEntities
						.get(i))).setValue(i + 1);

			this.target = null;
		}
	}

	void setTarget(Entity target)
	{
		this.target = target;
	}
}
