/*
 * Callback that EventBus calls once for each event it dispatches.
 */
package b.c.g.event;

public interface EventListener {
    void onEvent(EventParams params);
}
