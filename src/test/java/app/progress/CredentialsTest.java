/*
 * Checks Credentials.parse against StringPacker.pack. Exactly three packed strings give app id,
 * player name and token, in that order, and toString packs them back. Null, undecodable text, or
 * any other count of strings gives null.
 */
package app.progress;

import static org.junit.Assert.*;

import common.codec.StringPacker;

import org.junit.Test;

public class CredentialsTest {

    @Test
    public void parseReadsWhatPackPacks() {
        // A 302-character name with a space checks that long values and spaces come back
        // unchanged.
        String body = new String(new char[300]).replace('\0', 'x') + " y";
        Credentials c = Credentials.parse(StringPacker.pack("Title", body, ""));
        assertEquals("Title", c.getAppId());
        assertEquals(body, c.getPlayerName());
        assertEquals("", c.getToken());
        assertEquals("Title", Credentials.parse(c.toString()).getAppId());
    }

    @Test
    public void parseGivesNullForAnythingButThreeStrings() {
        assertNull(Credentials.parse(null));
        assertNull(Credentials.parse("not base64!"));
        assertNull(Credentials.parse(StringPacker.pack("a", "b")));
        assertNull(Credentials.parse(StringPacker.pack("a", "b", "c", "d")));
    }
}
