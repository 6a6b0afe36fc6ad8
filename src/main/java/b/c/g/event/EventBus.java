/*
 * Hands each dispatched event, synchronously on the calling thread, to every registered listener;
 * send and post are aliases of dispatch.
 */
package b.c.g.event;

import java.util.HashSet;

public class EventBus {
    /**
     * A HashSet keeps no order and ignores a listener added twice.
     */
    private final HashSet<EventListener> listeners = new HashSet();

    public EventBus() {
    }

    public void dispatch(EventParams params) {
        for (EventListener listener : this.listeners) {
            listener.onEvent(params);
        }
    }

    public void send(EventParams params) {
        dispatch(params);
    }

    public void post(EventParams params) {
        dispatch(params);
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }
}
