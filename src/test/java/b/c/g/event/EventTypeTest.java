/*
 * Checks that EventType.parse turns each constant's toString and its lower-cased name back into
 * that constant, and that it returns null for an unknown name or for null.
 */
package b.c.g.event;

import static org.junit.Assert.*;

import org.junit.Test;

public class EventTypeTest {

    @Test
    public void parseReadsEveryWireNameInAnyCase() {
        for (EventType type : EventType.values()) {
            assertEquals(type, EventType.parse(type.toString()));
            assertEquals(type, EventType.parse(type.name().toLowerCase()));
        }
        // The upper-case constant name parses too, not only toString's form.
        assertEquals(EventType.TUTORIAL_COMPLETE, EventType.parse("TUTORIAL_COMPLETE"));
    }

    @Test
    public void parseGivesNullForUnknownOrMissingNames() {
        assertNull(EventType.parse("LEVEL_STARTED"));
        assertNull(EventType.parse(null));
    }
}
