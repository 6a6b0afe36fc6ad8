/*
 * Event kinds, each with the name used in serialized data such as quest JSON. The parse method
 * maps such a name back to a constant, ignoring case, and toString gives the name back, so the two
 * round-trip.
 */
package b.c.g.event;

import java.util.Locale;
import java.util.stream.Stream;

public enum EventType {
    TUTORIAL_BEGIN("tutorial_begin"),
    TUTORIAL_COMPLETE("tutorial_complete"),
    LEVEL_START("LEVEL_START"),
    LEVEL_END("LEVEL_END"),
    COLLECT("COLLECT"),
    COLLECT_KEY("COLLECT_KEY"),
    DIE("DIE"),
    USE_ARTIFACT("USE_ARTIFACT"),
    OPEN_GIFT_BOX("OPEN_GIFT_BOX"),
    CREATE_LEVEL("CREATE_LEVEL"),
    OPEN_DOOR("OPEN_DOOR"),
    TELEPORT("TELEPORT"),
    DEADLOCK("DEADLOCK"),
    SWITCH("SWITCH"),
    CUSTOM("CUSTOM"),
    QUEST_FINISHED("QUEST_FINISHED");

    private final String wireName;

    private EventType(String _wireName) {
        this.wireName = _wireName;
    }

    // Both the input and the wire names are upper-cased before they are compared.
    public static EventType parse(String wireName) {
        // Null input gives null, as does a name no constant has. Matching runs in declaration
        // order, so parse("level_start") returns LEVEL_START.
        return null != wireName ? Stream.of(allValues()).filter((candidate) -> {
            return candidate.wireName.toUpperCase(Locale.US).equals(wireName.toUpperCase(Locale.US));
        }).findFirst().orElse(null) : null;
    }

    public static EventType[] allValues() {
        // Returns a fresh copy each call, so callers cannot change the enum's own array.
        return values().clone();
    }

    @Override
    public String toString() {
        // Gives the name, not the constant: TUTORIAL_BEGIN prints "tutorial_begin".
        return this.wireName;
    }
}
