/*
 * Enumerates pickup kinds, each carrying a display label, which toString returns, and a one-letter
 * code. fromLabel maps text back to a constant by matching the label without regard to case.
 */
package app.game;

import java.util.Locale;

/**
 * A pickup type with a display label and a one-letter code.
 */
public enum PickupType {
   COIN("coin", "C"),
   DIAMOND("diamond", "D"),
   CRYSTAL("crystal", "L"),
   BOTTLE("bottle", "B"),
   CAP("cap", "P"),
   BOOT("boot", "T");

   private final String label;
   private final String code;

   PickupType(String label, String code) {
      this.label = label;
      this.code = code;
   }       

   /**
    * Returns null for null or unmatched input. Both sides are upper-cased in Locale.US, so "Coin"
    * and "COIN" both yield COIN.
    */
   public static PickupType fromLabel(String label) {
      if (label == null) return null;
      for (PickupType pickupType : PickupType.copyValues()) {
         if (pickupType.label.toUpperCase(Locale.US).equals(label.toUpperCase(Locale.US))) {
            return pickupType;
         }
      }
      return null;
   }

   public static PickupType[] copyValues() {
      return values().clone();
   }
   
   public String getCode() {
      return code;
   }

   @Override
   public String toString() {
      return label;
   }

}
