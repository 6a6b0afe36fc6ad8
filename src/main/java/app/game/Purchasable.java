package app.game;

/**
 * An asset that can be purchased.
 */

public interface Purchasable {

   public String getName();

   public int getId();

   public String getCode();

   /**
    * The price is a string, kept separate from the integer value.
    */
   public String getPrice();

   public int getValue();

}
