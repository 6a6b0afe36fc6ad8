/*
 * Runs callbacks once a delay in seconds has passed on a clock that update advances. schedule
 * keeps every task in tasks for good and also queues it if its delay is still ahead. update pops
 * due tasks from the head of queue. restart rewinds the clock, runs cancel actions and refills
 * queue from tasks, so the same tasks can be replayed.
 */
package com.renlano.engine.systems;

import com.badlogic.ashley.core.EntitySystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import l1.e;

public final class SchedulerSystem extends EntitySystem
{
	/**
	 * Tasks compare by delay alone, via Float.compare, so two tasks with equal delays compare as
	 * equal.
	 */
	static final class Task implements Comparable
	{
		private final float delay;

		private final Runnable action;

		private final Runnable cancelAction;

		public Task(float delay, Runnable action, Runnable cancelAction)
		{
			this.delay = delay;
			this.action = action;
			this.cancelAction = cancelAction;
		}

		public final Runnable getAction()
		{
			return this.action;
		}

		public final Runnable getCancelAction()
		{
			return this.cancelAction;
		}

		public final float getDelay()
		{
			return this.delay;
		}

		@Override
		public final int compareTo(Object o)
		{
			Task other = (Task)o;
			return Float.compare(this.delay, other.delay);
		}
	}

	private final ArrayList tasks;

	private final LinkedList queue;

	private float elapsed;

	// Rewinds the clock, runs every task's cancel action and queues all tasks again.
	public final void restart()
	{
		this.elapsed = 0.0F;
		this.queue.clear();
		Iterator iterator = this.tasks.iterator();

		while(iterator.hasNext())
		{
			Task task = (Task)iterator.next();
			if(task.getCancelAction() != null)
			{
				task.getCancelAction().run();
			}
		}

		this.queue.addAll(this.tasks);
		e.d(this.queue);
	}

	public final void schedule(float delay, Runnable action, Runnable cancelAction)
	{
		Task task = new Task(delay, action, cancelAction);
		this.tasks.add(task);
		e.d(this.tasks);
		// A delay that has already passed is not queued: with elapsed at 3 and delay 2, the task
		// waits in tasks until the next restart.
		if(this.elapsed < delay)
		{
			this.queue.add(task);
			e.d(this.queue);
		}

	}

	@Override
	public final void update(float deltaTime)
	{
		this.elapsed += deltaTime;

		// Only the head is checked, so the loop stops at the first task not yet due, and several
		// due tasks can all run in one update.
		while(this.queue.size() > 0 && ((Task)this.queue.getFirst()).getDelay() <= this.elapsed)
		{
			// Removal comes before the run, so an action that calls restart keeps the queue that
			// restart made.
			Runnable action = ((Task)this.queue.removeFirst()).getAction();
			if(action != null)
			{
				action.run();
			}
		}

	}

	public SchedulerSystem()
	{
		this.tasks = new ArrayList();
		this.queue = new LinkedList();
	}
}
