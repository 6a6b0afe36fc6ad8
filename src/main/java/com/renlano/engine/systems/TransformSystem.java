/*
 * Runs motion updates each frame for entities of the transform family. The entity set is filled
 * when the system joins an engine and kept current by a SetEntityListener bound to the same set.
 * Leaving the engine detaches that listener and empties the set.
 */
package com.renlano.engine.systems;

import V0.Families;

import X0.MotionComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TransformSystem extends EntitySystem
{
	private final CopyOnWriteArraySet entities;

	/**
	 * Built once in the constructor so that the same instance added in addedToEngine can be
	 * removed in removedFromEngine.
	 */
	private final SetEntityListener listener;

	@Override
	public final void addedToEngine(Engine engine)
	{
		CopyOnWriteArraySet entitySet = this.entities;
		Iterable familyEntities = engine.getEntitiesFor(Families.INSTANCE.getTransformFamily());
		Iterator iterator = familyEntities.iterator();

		while(iterator.hasNext())
		{
			Entity entity = (Entity)iterator.next();
			entitySet.add(entity);
		}

		engine.addEntityListener(Families.INSTANCE.getTransformFamily(), this.listener);
	}

	@Override
	public final void removedFromEngine(Engine engine)
	{
		super.removedFromEngine(engine);
		engine.removeEntityListener(this.listener);
		this.entities.clear();
	}

	@Override
	public final void update(float deltaTime)
	{
		Iterator iterator;
		Iterable entityIterable = (Iterable)this.entities;
		iterator = entityIterable.iterator();
		while(iterator.hasNext())
		{
			Entity entity = (Entity)iterator.next();
			// Members without a motion component are skipped.
			MotionComponent motion = (MotionComponent)entity.getComponent(MotionComponent.class);
			if(motion != null)
			{
				motion.update(entity, deltaTime);
			}
		}

	}

	public TransformSystem()
	{
		this.entities = new CopyOnWriteArraySet();
		this.listener = new SetEntityListener(this.entities);
	}
}
