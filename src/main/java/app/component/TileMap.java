/*
 * Grid of tiles for one level. Each cell has a set of TileFlag values and at most one entity,
 * whose Item component gives the cell's ItemType. canEnter and isPassable decide movement from
 * those flags and types, and a SWITCHDOOR also depends on its SwitchTimer phase. Teleports are
 * grouped by their Item amount so nextTeleport can cycle through a group. Pixel sizes are tile
 * counts multiplied by tile sizes. resize keeps the existing arrays when they are already large
 * enough.
 */
package app.component;

import app.expression.ComponentMappers;
import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TileMap implements Component {

    public int width;
    public int height;
    public int tileWidth;
    public int tileHeight;
    public Entity[][] entities;
    public int diamondCount = 0;
    /**
     * Each cell holds a HashSet of TileFlag values, created in resize.
     */
    public Set[][] flags;
    public int coinCount = 0;
    public int parTime = 0;
    /**
     * Teleports are grouped by Item amount, in the order setEntity received them.
     */
    private final HashMap<Integer, LinkedList<Entity>> teleportsByKey = new HashMap<Integer, LinkedList<Entity>>();
    private String name;
    private UUID uuid;
    private Integer index;

    public TileMap() {
        // A new map starts with 64 by 64 cells, each with an empty flag set.
        resize(64, 64);
    }

    public boolean canEnter(int x, int y) {
        // An AIRBLOCK cell can be entered even though isPassable rejects it. Out-of-bounds cells
        // can never be entered.
        return inBounds(x, y) && (flags[x][y].contains(TileFlag.AIRBLOCK) || isPassable(x, y));
    }

    public boolean isPassable(int x, int y) {
        if (!inBounds(x, y)) {
            return false;
        }
        if (getType(x, y) == ItemType.SWITCHDOOR) {
            // A SWITCHDOOR is passable only while its SwitchTimer is OPENED, so door entities need
            // that component.
            return ComponentMappers.switchTimers.get(entities[x][y]).getPhase() == SwitchPhase.OPENED;
        }

        if (getType(x, y) == ItemType.PUSHBLOCK) {
            return false;
        }
        if (getType(x, y) == ItemType.STONEBLOCK) {

            return false;
        }

        // Any other cell is blocked by a BLOCK or AIRBLOCK flag or a DOOR item. A cell with no
        // flags and no item is passable.
        return !(flags[x][y].contains(TileFlag.BLOCK) || flags[x][y].contains(TileFlag.AIRBLOCK)) && getType(x, y) != ItemType.DOOR;
    }

    private boolean inBounds(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public ItemType getType(int x, int y) {
        Item cell = getCellItem(x, y);
        return cell == null ? null : cell.getType();
    }

    public String getName() {
        return name;
    }

    public void setEntity(int x, int y, Entity e) {
        // The entity must have an Item component, because its type is read here without a null
        // check.
        entities[x][y] = e;
        if (ComponentMappers.items.get(e).getType() == ItemType.TELEPORT) {
            // The key is read back from the cell just filled, so it equals the teleport's amount.
            // Each call appends, so registering the same teleport twice lists it twice.
            Integer key = getTeleportKey(x, y);
            if (!teleportsByKey.containsKey(key)) {
                teleportsByKey.put(key, new LinkedList<Entity>());
            }
            teleportsByKey.get(key).add(e);
        }
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean allowsStanding(ItemType type) {
        // The answer depends only on the type, and an empty cell (null type) always allows
        // standing.
        if (type == null) {
            return true;
        }
        switch (type) {
            case TELEPORT:
            case SWITCH:
            case SWITCHDOOR:
            case PUSHBLOCK:
            case EXIT:
                return false;
            default: {
                return true;
            }
        }
    }

    public int getPixelHeight() {
        return tileHeight * height;
    }

    public Item getCellItem(int x, int y) {
        // Returns null both outside the map and for an empty cell.
        return !inBounds(x, y) || entities[x][y] == null ? null : ComponentMappers.items.get(entities[x][y]);
    }

    public int getPixelWidth() {
        return tileWidth * width;
    }

    public Entity getEntity(int x, int y) {
        // There is no bounds check here, so coordinates outside the arrays throw
        // ArrayIndexOutOfBoundsException.
        return entities[x][y];
    }

    public Integer getTeleportKey(int x, int y) {
        Item i = getCellItem(x, y);
        return i == null ? null : i.getAmount();
    }

    public UUID getUuid() {
        return uuid;
    }

    // Returns the teleport following the one at (x, y) in its group, wrapping to the first.
    public Entity nextTeleport(int x, int y) {
        Entity teleport = entities[x][y];
        Iterator<Entity> iterator = teleportsByKey.get(getTeleportKey(x, y)).iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == teleport) {
                if (iterator.hasNext()) {
                    return iterator.next();
                }
                break;
            }
        }
        return teleportsByKey.get(getTeleportKey(x, y)).getFirst();
    }

    public Integer getIndex() {
        return index;
    }

    public List<Entity> getTeleports(int x, int y) {
        // Returns the group's list itself, so changes to it affect nextTeleport. The result is
        // null when no teleport with that key was registered.
        return teleportsByKey.get(getTeleportKey(x, y));
    }

    /**
     * Only cells inside the current width and height are emptied. Teleport groups are emptied but
     * their keys stay, and counts, name, uuid and index are left unchanged.
     */
    public void clear() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                flags[x][y].clear();
                entities[x][y] = null;
            }
        }
        for (LinkedList<Entity> list : teleportsByKey.values()) {
            list.clear();
        }
    }

    public String getBackground() {
        return getName();
    }

    public int getWidth() {
        // Unlike the width field, which counts tiles, this returns a size in pixels. For example,
        // 20 tiles of 16 px give 320.
        return getPixelWidth();
    }

    public int getHeight() {
        return getPixelHeight();
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;

        // Shrinking keeps the larger arrays and everything still in them, and only width and
        // height change. Growing either dimension allocates new arrays, which drops every entity
        // and flag but leaves the teleport groups as they were.
        if (flags == null || flags.length < width || flags[0].length < height) {
            flags = new HashSet[width][height];
            entities = new Entity[width][height];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    flags[x][y] = new HashSet<TileFlag>();
                }
            }
        }
    }
}
