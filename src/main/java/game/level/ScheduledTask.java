/*
 * Holds one scheduled action with its due time and an optional reset callback. Tasks order by
 * time, so a sorted list runs the earliest first.
 */
package game.level;

class ScheduledTask implements Comparable<ScheduledTask> {
  final float time;
  final Runnable onReset;
  private final Runnable action;

  @Override
  public int compareTo(final ScheduledTask other) {
    return Float.compare(this.time, other.time);
  }

  ScheduledTask(final Scheduler owner, final float time, final Runnable action,
      final Runnable onReset) {
    this.time = time;
    this.action = action;
    this.onReset = onReset;
  }

  Runnable getAction() {
    return action;
  }
}
