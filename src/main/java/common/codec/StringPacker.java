/*
 * Packs several strings into one Base64 text with per-string length headers.
 */
package common.codec;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.ByteArrayOutputStream;

public class StringPacker {

    /**
     * The layout that Credentials.parse reads: one count byte, then for each string a two-byte
     * big-endian length followed by its bytes in the platform default charset, all in Base64.
     */
    public static String pack(String... strings) {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // write keeps only the low eight bits, so the count byte holds 0 to 255.
        bo.write(strings.length);
        for (String s : strings) {
            final byte[] bytes = s.getBytes();
            // For example, a length of 300 is written as the bytes 0x01 and 0x2C.
            bo.write(bytes.length >> 8 & 0xff);
            bo.write(bytes.length & 0xff);
            bo.write(bytes, 0, bytes.length);
        }
        return new String(Base64Coder.encode(bo.toByteArray()));
    }
}
