/*
 * Plain mutable record of one quest: event type, progress counters, finished flag, string options
 * an event must match, and named integer rewards.
 */
package app.expression.quest;

import b.c.g.event.EventType;

import java.util.HashMap;
import java.util.Map;

public class Quest {
    public String description;
    public EventType eventType;
    public Integer target;
    public Integer current;
    public Boolean finished;
    public final Map<String, String> eventOption = new HashMap<>();
    public final Map<String, Integer> reward = new HashMap<>();

    public Quest() {
    }
}
