/*
 * Decodes a wrapped byte stream as it is read: each byte is XORed with two entries of a fixed key
 * picked by the byte's offset, and the end-of-stream value passes through unchanged. Bulk reads
 * inherited from InputStream go through read(), so they are decoded too. close() forwards to the
 * wrapped stream and lets its IOException escape unchecked.
 */
package app.expression;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and XORs each byte with a position-dependent key.
 */
public class XorInputStream extends InputStream {

    // Placeholder key
    private static final byte[] KEY = {
        (byte) 0, (byte) 0, (byte) 0, (byte) 0
    };

    private final InputStream in;

    private int position = 0;

    public XorInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int read() throws IOException {
        int i = in.read();
        if (i >= 0) {
            // At offset 9 with the 4-entry key, the indices are 9 % 4 = 1 and (9 / 7) % 4 = 1.
            i ^= KEY[position % KEY.length];
            i ^= KEY[(position / 7) % KEY.length];
            position++;
        }
        return i;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
