/*
 * Keeps protobuf fields that a message did not recognise in parallel arrays of tags and values, in
 * arrival order, so they can be written back unchanged. Fields arrive through mergeField while a
 * WireInput is parsed, or through addVarint and addLengthDelimited. Each of these goes through
 * storeField, which grows the arrays. writeTo, getSerializedSize and printTo walk the first count
 * entries and dispatch on the wire type held in each tag's low three bits. Mutation requires the
 * mutable flag; makeImmutable clears it, and the shared default instance starts immutable.
 */
package app.wire;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
   /**
    * Number of live entries; slots at or past count are spare capacity that no reader looks at.
    */
   private int count;
   private int[] tags;
   /**
    * writeTo expects Long for wire types 0 and 1, ByteSequence for 2, a nested UnknownFieldSet for
    * 3 and Integer for 5.
    */
   private Object[] values;
   private boolean mutable;

   public static UnknownFieldSet getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   private UnknownFieldSet() {
      this(0, new int[8], new Object[8], true);
   }

   private UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
      this.count = count;
      this.tags = tags;
      this.values = values;
      this.mutable = mutable;
   }

   static UnknownFieldSet newInstance() {
      return new UnknownFieldSet(0, new int[8], new Object[8], true);
   }

   /**
    * Concatenates the entries into new arrays sized exactly to the combined count, with first's
    * entries before second's, and leaves both inputs untouched. The result is mutable even when
    * the inputs are not. For example, counts 2 and 3 give a five-entry set.
    */
   static UnknownFieldSet mergeFrom(UnknownFieldSet first, UnknownFieldSet second) {
      int count = first.count + second.count;
      int[] tags = Arrays.copyOf(first.tags, count);
      System.arraycopy(second.tags, 0, tags, first.count, second.count);
      Object[] values = Arrays.copyOf(first.values, count);
      System.arraycopy(second.values, 0, values, first.count, second.count);
      return new UnknownFieldSet(count, tags, values, true);
   }

   void checkMutable() {
      if (!this.mutable) {
         throw new UnsupportedOperationException();
      }
   }

   /**
    * Returns false only for an end-group tag (wire type 4), which tells an enclosing group loop to
    * stop; wire types 6 and 7 throw. For tag 26, the field number is 3 and the wire type is 2, so
    * a length-delimited value is read.
    */
   boolean mergeField(int tag, WireInput input) throws IOException {
      this.checkMutable();
      // A tag is the field number shifted left by three, with the wire type in the low bits.
      int fieldNumber = tag >>> 3;
      switch(tag & 7) {
      case 0:
         this.storeField(tag, input.readVarint64());
         return true;
      case 1:
         this.storeField(tag, input.readFixed64());
         return true;
      case 2:
         this.storeField(tag, input.readBytes());
         return true;
      case 3:
         UnknownFieldSet set = new UnknownFieldSet();

         int t;
         // Reads nested fields until the input ends (tag 0) or an end-group tag arrives. It then
         // checks that the last tag closed this same field number before storing the nested set.
         while((t = input.readTag()) != 0) {
            if (!set.mergeField(t, input)) {
               break;
            }
         }

         input.checkLastTagWas(fieldNumber << 3 | 4);
         this.storeField(tag, set);
         return true;
      case 4:
         return false;
      case 5:
         this.storeField(tag, input.readFixed32());
         return true;
      }

      throw MalformedMessageException.invalidWireType();
   }

   UnknownFieldSet addVarint(int fieldNumber, int value) {
      this.checkMutable();
      if (fieldNumber == 0) {
         throw new IllegalArgumentException("Zero is not a valid field number.");
      } else {
         // The value is widened to long so it is stored as a Long, the same type mergeField stores
         // and writeTo casts to.
         this.storeField(fieldNumber << 3 | 0, (long) value);
         return this;
      }
   }

   UnknownFieldSet addLengthDelimited(int fieldNumber, ByteSequence value) {
      this.checkMutable();
      if (fieldNumber == 0) {
         throw new IllegalArgumentException("Zero is not a valid field number.");
      } else {
         this.storeField(fieldNumber << 3 | 2, value);
         return this;
      }
   }

   private void storeField(int tag, Object value) {
      if (this.count == this.tags.length) {
         // Grows by 8 slots while there are fewer than 4 entries, then by half the count. A full
         // capacity of 8 grows to 12, then 18, then 27; the empty default arrays grow to 8.
         int increment = this.count < 4 ? 8 : this.count >> 1;
         int newLength = this.count + increment;
         this.tags = Arrays.copyOf(this.tags, newLength);
         this.values = Arrays.copyOf(this.values, newLength);
      }

      this.tags[this.count] = tag;
      this.values[this.count] = value;
      ++this.count;
   }

   public void writeTo(WireOutput output) throws IOException {
      for(int i = 0; i < this.count; ++i) {
         int fieldNumber = this.tags[i] >>> 3;
         switch(this.tags[i] & 7) {
         case 0:
            output.writeVarint64(fieldNumber, (Long)this.values[i]);
            break;
         case 1:
            output.writeFixed64(fieldNumber, (Long)this.values[i]);
            break;
         case 2:
            output.writeBytes(fieldNumber, (ByteSequence)this.values[i]);
            break;
         case 3:
            // A group is framed by a start tag and an end tag with the same field number, placed
            // around its nested entries.
            output.writeTag(fieldNumber, 3);
            ((UnknownFieldSet)this.values[i]).writeTo(output);
            output.writeTag(fieldNumber, 4);
            break;
         case 4:
         default:
            throw MalformedMessageException.invalidWireType();
         case 5:
            output.writeFixed32(fieldNumber, (Integer)this.values[i]);
         }
      }

   }

   final void printTo(StringBuilder buffer, int indent) {
      for(int i = 0; i < this.count; ++i) {
         FieldPrinter.printField(buffer, indent, String.valueOf(this.tags[i] >>> 3), this.values[i]);
      }

   }

   public void makeImmutable() {
      this.mutable = false;
   }

   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj != null && obj instanceof UnknownFieldSet) {
         UnknownFieldSet other = (UnknownFieldSet)obj;
         // Compares only the live prefix of each array, so sets with equal entries but different
         // spare capacity are equal; hashCode truncates the same way.
         return this.count != other.count ? false : (!Arrays.equals(this.tags, 0, this.count, other.tags, 0, other.count) ? false : Arrays.equals(this.values, 0, this.count, other.values, 0, other.count));
      } else {
         return false;
      }
   }

   public int hashCode() {
      int result = 17;
      int result1 = 31 * result + this.count;
      result1 = 31 * result1 + Arrays.hashCode(Arrays.copyOf(this.tags, this.count));
      result1 = 31 * result1 + Arrays.deepHashCode(Arrays.copyOf(this.values, this.count));
      return result1;
   }

   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      }

      size = 0;

      for(int i = 0; i < this.count; ++i) {
         int fieldNumber = this.tags[i] >>> 3;
         switch(this.tags[i] & 7) {
         case 0:
            size += WireOutput.computeTagSize(fieldNumber) + WireOutput.computeVarint64Size((Long)this.values[i]);
            break;
         case 1:
            size += WireOutput.computeFixed64Size(fieldNumber, (Long)this.values[i]);
            break;
         case 2:
            size += WireOutput.computeBytesSize(fieldNumber, (ByteSequence)this.values[i]);
            break;
         case 3:
            // A group costs two tags, the start and the end, plus its nested payload.
            size += 2 * WireOutput.computeTagSize(fieldNumber) + ((UnknownFieldSet)this.values[i]).getSerializedSize();
            break;
         case 4:
         default:
            throw new IllegalStateException(MalformedMessageException.invalidWireType());
         case 5:
            // A fixed32 payload is always four bytes after its tag.
            size += WireOutput.computeTagSize(fieldNumber) + 4;
         }
      }

      this.memoizedSize = size;
      return size;
   }

   private static final UnknownFieldSet DEFAULT_INSTANCE = new UnknownFieldSet(0, new int[0], new Object[0], false);
   private int memoizedSize = -1;
}
