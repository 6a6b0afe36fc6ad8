/*
 * Keeps a pool of 125 prebuilt stardust entities and lends them out in bursts. spawn moves up to
 * 50 pooled entities to random points in a rectangle and adds them to the engine. Each entity's
 * script then plays seven sprite frames and puts the entity back into the pool.
 */
package com.renlano.engine.systems;

import V0.Assets;
import V0.Components;
import V0.EntityBuilder;

import X0.EntityScript;
import X0.MotionComponent;
import X0.PositionComponent;
import X0.SpriteComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.Iterator;
import java.util.LinkedList;

public final class StartDustSystem extends EntitySystem
{

	private final int spawnLimit;

	private final LinkedList pool;

	private final EntityBuilder builder;

	public final void spawn(float x, float y, float width, float height)
	{
		Iterator iterator = this.pool.iterator();
		int spawned = 0;

		// Stops at the limit or when the pool runs out, so an empty pool spawns nothing.
		while(iterator.hasNext() && spawned < this.spawnLimit)
		{
			++spawned;
			// Positions are uniform in a box centred on x, y: with x 100 and width 20, X falls in
			// [90, 110).
			Entity entity = (Entity)iterator.next();
			((PositionComponent)Components.getPositionMapper().get(entity)).setX((float)((double)(x - width / 2) + Math.random() * (double)width));
			((PositionComponent)Components.getPositionMapper().get(entity)).setY((float)((double)(y - height / 2) + Math.random() * (double)height));
			((MotionComponent)Components.getMotionMapper().get(entity)).reset(entity);
			this.getEngine().addEntity(entity);
			// Removing through the iterator takes the entity out of the pool without breaking the
			// loop.
			iterator.remove();
		}

	}

	public StartDustSystem()
	{
		this.spawnLimit = 50;
		this.pool = new LinkedList();
		this.builder = EntityBuilder.getInstance();

		for(int i = 0; i < 125; ++i)
		{
			EntityBuilder entityBuilder = this.builder;
			entityBuilder.begin();
			entityBuilder = this.builder;
			entityBuilder.size(7.0F, 7.0F);
			entityBuilder = this.builder;
			entityBuilder.depth(-102.0F);
			entityBuilder = this.builder;
			entityBuilder.script(new EntityScript()
			{
				private float timer;

				private int frame;

				@Override
				public final void update(Entity entity, float deltaTime)
				{
					this.timer += deltaTime;
					if(this.timer > 0.015F)
					{
						++this.frame;
						// After frames 1 to 7 have been shown, the eighth step removes the entity
						// from the engine and returns it to the pool for a later spawn; timer is
						// reset after each step, so leftover time is dropped.
						if(this.frame > 7)
						{
							StartDustSystem.this.getEngine().removeEntity(entity);
							StartDustSystem.this.pool.add(entity);
						}
						else
						{
							((SpriteComponent)Components.getTextureRegionMapper().get(entity)).setRegion(Assets.getRegion("gfx/sprites.pack", "stardust", this.frame));
						}

						this.timer = 0.0F;
					}
				}

				@Override
				public final void start(Entity entity)
				{
					this.frame = 0;
					((SpriteComponent)Components.getTextureRegionMapper().get(entity)).setRegion(null);
					// A negative timer of up to -0.75 s delays the first frame by a random amount,
					// so a burst does not animate in lockstep.
					this.timer = -((float)Math.random()) * 0.75f;
				}
			});
			entityBuilder = this.builder;
			this.pool.add(entityBuilder.build());
		}

	}
}
