/*
 * Abstract contract for UTF-8 encoders over byte arrays and character sequences.
 */
package app.wire;

abstract class Utf8Processor {
   abstract int encodeBytes(int flags, byte[] bytes, int start, int length);

   abstract int encodeChars(CharSequence cs, byte[] bytes, int start, int length);
}
