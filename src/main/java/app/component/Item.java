/*
 * Component that gives an entity an ItemType and an Integer amount, with chained setters. fromName
 * turns a case-insensitive name into an ItemType through a fixed table filled once in the static
 * block. TileMap reads the amount of a teleport as its group key.
 */
package app.component;

import com.badlogic.ashley.core.Component;

import java.util.HashMap;
import java.util.Locale;

public class Item implements Component {

    private static final HashMap<String, ItemType> TYPE_BY_NAME = new HashMap<String, ItemType>();

    static {
        TYPE_BY_NAME.put("KEY", ItemType.KEY);
        TYPE_BY_NAME.put("DIAMOND", ItemType.DIAMOND);
        TYPE_BY_NAME.put("COIN", ItemType.COIN);
        TYPE_BY_NAME.put("DOOR", ItemType.DOOR);
        TYPE_BY_NAME.put("TELEPORT", ItemType.TELEPORT);
        TYPE_BY_NAME.put("SWITCH", ItemType.SWITCH);
        TYPE_BY_NAME.put("SWITCHDOOR", ItemType.SWITCHDOOR);
        TYPE_BY_NAME.put("PUSHBLOCK", ItemType.PUSHBLOCK);
        TYPE_BY_NAME.put("EXIT", ItemType.EXIT);
        TYPE_BY_NAME.put("CHEST", ItemType.CHEST);
        TYPE_BY_NAME.put("STONEBLOCK", ItemType.STONEBLOCK);
        TYPE_BY_NAME.put("PICKAXE", ItemType.PICKAXE);
    }

    private ItemType type;
    private Integer amount;

    /**
     * Upper-casing with Locale.US makes "coin" map to COIN whatever the default locale is. An
     * unknown name gives null, and a null name also gives null because the resulting exception is
     * caught.
     */
    public static ItemType fromName(String name) {
        try {
            return TYPE_BY_NAME.get(name.toUpperCase(Locale.US));
        } catch (Exception e) {
            return null;
        }
    }

    public Item setType(ItemType type) {
        this.type = type;
        return this;
    }

    public Item setAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    public Integer getAmount() {
        return amount;
    }

    public ItemType getType() {
        return type;
    }
}
