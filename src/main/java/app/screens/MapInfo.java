/*
 * Plain holder for a map's title, published flag and identifier.
 */
package app.screens;

import java.util.UUID;

public class MapInfo {
    public String title = "";
    public boolean published = false;
    public UUID mapId;
}
