/*
 * One list entry: a link with a src, or a versioned map.
 */
package app.screens;

class MapEntry {
    String type;
    String name;
    String src;
    String uuid;
    String version;
}
