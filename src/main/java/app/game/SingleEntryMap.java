package app.game;

import java.util.HashMap;

/**
 * A HashMap with a factory that creates it holding a single key-value pair.
 */
public class SingleEntryMap extends HashMap {

   /**
    * The returned map stays mutable, so later puts can add more entries.
    */
   public static SingleEntryMap of(Object key, Object value) {
      SingleEntryMap singleEntryMap = new SingleEntryMap();
      singleEntryMap.put(key, value);
      return singleEntryMap;
   }

}
