// Stands in for the hidden string table's charset name: gives the machine's UTF-8 under "s12".
package res.text.codec;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

public class PlaceholderCharsetProvider extends CharsetProvider {

    private static final Charset CHARSET = new PlaceholderCharset();

    @Override
    public Iterator<Charset> charsets() {
        return Collections.singletonList(CHARSET).iterator();
    }

    @Override
    public Charset charsetForName(String charsetName) {
        return CHARSET.name().equalsIgnoreCase(charsetName) ? CHARSET : null;
    }

    static class PlaceholderCharset extends Charset {

        PlaceholderCharset() {
            // No aliases are given, so only this exact name, in any letter case, finds the
            // charset.
            super(Formatter.decode(12), null);
        }

        @Override
        public boolean contains(Charset cs) {
            return StandardCharsets.UTF_8.contains(cs);
        }

        @Override
        public CharsetDecoder newDecoder() {
            return StandardCharsets.UTF_8.newDecoder();
        }

        @Override
        public CharsetEncoder newEncoder() {
            return StandardCharsets.UTF_8.newEncoder();
        }
    }
}
