/*
 * Typed event payload: an EventType plus named values added through chained put calls and read
 * back with casting getters. The put overloads choose the stored type from the argument's static
 * type, and all of them write into one map.
 */
package b.c.g.event;

import app.game.PickupType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventParams {
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null value throws
     * NullPointerException.
     */
    private final Map values = new ConcurrentHashMap<>();
    public final EventType type;

    private EventParams(EventType type) {
        this.type = type;
    }

    public static EventParams create(EventType type) {
        return new EventParams(type);
    }

    public static EventParams of(EventType type) {
        return create(type);
    }

    public EventParams put(String key, PickupType value) {
        return putPickupType(key, value);
    }

    public EventParams put(String key, Boolean value) {
        return putBoolean(key, value);
    }

    public EventParams put(String key, Number value) {
        return putNumber(key, value);
    }

    public EventParams put(String key, String value) {
        return putString(key, value);
    }

    /**
     * Throws ClassCastException if the key holds a value of another type.
     */
    public PickupType getPickupType(String key) {
        return values.containsKey(key) ? (PickupType) values.get(key) : null;
    }

    public EventParams putPickupType(String key, PickupType value) {
        values.put(key, value);
        return this;
    }

    public EventParams putBoolean(String key, Boolean value) {
        values.put(key, value);
        return this;
    }

    public EventParams putNumber(String key, Number value) {
        values.put(key, value);
        return this;
    }

    public EventParams putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    /**
     * Succeeds only when the stored Number is an Integer; a Long stored through putNumber throws
     * ClassCastException.
     */
    public Integer getInteger(String key) {
        return (Integer) values.get(key);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }
}
