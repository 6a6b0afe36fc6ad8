/*
 * Holds string settings, seeded in the constructor and replaced through putValue, and parses three
 * of them as JSON on demand: a PlayerData list, a QuestData object and a flat string map. Each
 * result is cached in items, config or cache and rebuilt only while that cache is empty or null.
 * putValue clears items when its key matches Formatter.get(99), so the next loadItems parses
 * again. Parse errors are swallowed, and whatever was built before the error is kept.
 */
package ru.ixlalor.jadv;

import app.game.Marker;
import app.game.PlayerData;
import app.expression.quest.QuestData;

import core.text.strings.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RemoteConfig implements Marker {

    static {
        // Return values are not used.
        Formatter.get(118);
        Formatter.get(119);
        Formatter.get(120);
    }

    /**
     * Builds the list only while it is empty. Every index from 0 to n-1 starts as a free coin
     * slot; parseItem removes the slot each entry claims, and entries with a negative coin take
     * the remaining slots one each.
     */
    public List<PlayerData> loadItems(int maxItems) {

        if (items.size() ==0) {
            Set<Integer> coins = new HashSet<>();

            try {
                JSONTokener t = new JSONTokener(values.get(Formatter.get(102)));
                JSONArray arr = (JSONArray)t.nextValue();

                for (int i=0, l=(int)arr.length();i<l;i++) {
                    coins.add(i);
                }
                for (int i=0;i<arr.length();i++) {
                    items.add(parseItem(i, coins, (JSONObject)arr.get(i)));
                }
            }
            catch (Exception e) {
                // Error parsing JSON data
            }

            // e.g. with three entries where only the second has coin 0, slots 1 and 2 remain for
            // the other two.
            Iterator<Integer> ci = coins.iterator();
            for (PlayerData item: items) {
                if (item.getCoins()<0) {
                    item.setCoins(ci.next());
                }
            }
            Collections.sort(items, (o1, o2) -> {
                if (o1 == null || o2 == null)
                    return -1;
                return Integer.compare(o1.getCoins(), o2.getCoins());
            });

            // Drops entries whose score exceeds maxItems, then keeps at most maxItems; e.g.
            // maxItems 5 keeps scores up to 5 and no more than five entries.
            Iterator it = items.iterator();
            while (it.hasNext()) {
                PlayerData item = (PlayerData)it.next();
                if (item.getScore()>maxItems) {
                    it.remove();
                }
            }
            if (items.size()>maxItems) {
                // The sublist view of the sorted list becomes the cached items.
                items = items.subList(0, maxItems);
            }
        }
        return items;
    }

    /**
     * A parse failure caches an empty QuestData, so later calls never retry; activatedAt is reset
     * to the current time on every call, including cached returns.
     */
    public QuestData getConfig() {
        if (config == null) {
            try {
                JSONTokener t = new JSONTokener(values.get(Formatter.get(117)));
                config = QuestData.parse((JSONObject)t.nextValue());
            }
            catch (Exception ignored) {
                config = new QuestData();
            }
        }
        config.activatedAt = System.currentTimeMillis();
        return config;
    }

    /**
     * coins is the array index. Entries without the Formatter.get(103) key come back as a default
     * PlayerData and leave coinsSet untouched.
     */
    private PlayerData parseItem(int coins, Set coinsSet, JSONObject jItem) {

        PlayerData ld = new PlayerData();
        if (jItem.has(Formatter.get(103))) {
            // score starts at index+1, e.g. 5 for index 4, and is replaced only if displayName
            // parses as an int after the replacement below.
            int score = coins+1;
            String name = Formatter.get(104);
            String displayName;

            try {
                displayName = jItem.getString(Formatter.get(105));
            }
            catch (Exception ignored) {
                displayName = Formatter.get(106) +coins;
            }

            try {
                score = Integer.parseInt(displayName.replace(Formatter.get(107), Formatter.get(108)));
            }
            catch (Exception ignored) {

            }

            // Each optional field is read in its own try, so a bad value keeps that field's
            // default instead of dropping the entry.
            boolean self = false;
            try {
                if (jItem.has(Formatter.get(109)))
                    self = jItem.getBoolean(Formatter.get(110));
            }
            catch (Exception ignored) {

            }

            int coin = -1;
            try {
                if (jItem.has(Formatter.get(111)))
                    coin = jItem.getInt(Formatter.get(112));
            }
            catch (Exception ignored) {

            }

            try {
                name = jItem.getString(Formatter.get(113));
             }
            catch (Exception ignored) {
            }

            // lives becomes 10 when the key is absent, and stays 0 if reading throws.
            int lives = 0;
            try {
                if (jItem.has(Formatter.get(114)))
                    lives = jItem.getInt(Formatter.get(115));
                else {
                    lives = 10;
                }
            }
            catch (Exception ignored) {
            }

            ld.setName(displayName);
            ld.setScore(score);
            ld.setActive(self);
            ld.setCoins(coin);
            ld.setTitle(name);
            ld.setLives(lives);
            // A coin of -1 removes nothing from the set.
            coinsSet.remove(ld.getCoins());
        }
        return ld;
    }

    /**
     * Fills cache once; while it has any entry it is never reloaded, and a failure partway keeps
     * the keys already copied.
     */
    private void loadStrings() {

        if (cache.size()==0) {
            try {
                JSONTokener t = new JSONTokener(values.get(Formatter.get(116)));

                JSONObject o = (JSONObject)t.nextValue();
                Iterator oi = o.keys();

                while(oi.hasNext()) {
                    String key = (String)oi.next();
                    cache.put(key, o.getString(key));
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Searches items as currently cached, so it returns Formatter.get(101) until loadItems has
     * filled the list.
     */
    public String findItemValue(Integer label) {
        String prefix = Formatter.get(100) + label;
        for (PlayerData item: items) {
            if (prefix.equals(item.getName())) {
                return item.getTitle();
            }
        }
        return Formatter.get(101);
    }

    public String getString(String key) {
        loadStrings();
        return cache.get(key);
    }

    /**
     * Unlike getString, a missing key yields defaultValue instead of null.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        loadStrings();
        return cache.containsKey(key) ? cache.get(key) : defaultValue;
    }
    public RemoteConfig() {

        values.put(Formatter.get(93), Formatter.get(94));
        values.put(Formatter.get(95), Formatter.get(96));
        values.put(Formatter.get(97), Formatter.get(98));
    }

    /**
     * Returns the live map, so callers can change it without going through putValue.
     */
    HashMap getValues() {
        return values;
    }

    /**
     * null values are dropped, so this method never removes a setting.
     */
    void putValue(String key, String value) {
        if (value==null) {
            return;
        }
        if (Formatter.get(99).equals(key)) {
            items.clear();
        }
        values.put(key, value);
    }

    final private HashMap<String, String> values = new HashMap<>();
    final private HashMap<String, String> cache = new HashMap<>();
    private QuestData config;

    final String[] names = new String[] {
            Formatter.get(90),
            Formatter.get(91),
            Formatter.get(92)
    };
    private List<PlayerData> items = new ArrayList<>();
}
