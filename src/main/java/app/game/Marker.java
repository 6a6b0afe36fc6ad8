/*
 * Empty marker interface; PlatformServices.getStore returns this type.
 */
package app.game;

public interface Marker {
}
