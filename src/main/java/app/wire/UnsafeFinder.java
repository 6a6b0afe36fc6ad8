package app.wire;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

/**
 * Finds the sun.misc.Unsafe instance by scanning Unsafe's declared fields. It makes each field
 * accessible and returns the first value that is an Unsafe, or null if no field holds one.
 */
final class UnsafeFinder implements PrivilegedExceptionAction<Unsafe> {
   public Unsafe run() throws IllegalAccessException {
      Class<?> k = Unsafe.class;

      for(Field f : k.getDeclaredFields()) {
         f.setAccessible(true);
         Object x = f.get((Object)null);
         if (k.isInstance(x)) {
            return (Unsafe)k.cast(x);
         }
      }

      return null;
   }
}
