package game.level;

import com.badlogic.ashley.core.EntitySystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Scheduler extends EntitySystem {
  private final List<ScheduledTask> tasks = new ArrayList<>();
  private final LinkedList<ScheduledTask> pending = new LinkedList<>();

  private float elapsed = 0;

  /**
   * Runs every reset hook, then requeues all tasks from time zero in time order.
   */
  public void reset() {
    elapsed = 0;
    pending.clear();
    for (final ScheduledTask task : tasks) {
      if (task.onReset != null) {
        task.onReset.run();
      }
    }
    pending.addAll(tasks);
    Collections.sort(pending);
  }

  public void schedule(final float time, final Runnable action, final Runnable onReset) {
    final ScheduledTask task = new ScheduledTask(this, time, action, onReset);
    tasks.add(task);
    Collections.sort(tasks);
    // A task whose time has already passed waits until the next reset.
    if (elapsed < time) {
      pending.add(task);
      Collections.sort(pending);
    }
  }

  @Override
  public void update(final float deltaTime) {
    elapsed += deltaTime;
    // The check is inclusive. Every task due by the elapsed time runs in this update, earliest
    // first. A task leaves the queue before it runs, so an action that calls reset keeps the
    // queue that reset made.
    while (pending.size() > 0 && pending.getFirst().time <= elapsed) {
      pending.removeFirst().getAction().run();
    }
  }
}
