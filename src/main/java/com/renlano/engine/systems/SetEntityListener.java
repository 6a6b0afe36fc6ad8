/*
 * Mirrors engine family membership into a set the caller supplies, adding each entity as it joins
 * the family and removing it as it leaves.
 */
package com.renlano.engine.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

import java.util.Set;

public final class SetEntityListener implements EntityListener
{
	private final Set set;

	@Override
	public final void entityAdded(Entity entity)
	{
		this.set.add(entity);
	}

	@Override
	public final void entityRemoved(Entity entity)
	{
		this.set.remove(entity);
	}

	public SetEntityListener(Set set)
	{
		this.set = set;
	}
}
