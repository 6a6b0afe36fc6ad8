/*
 * Stages of fetching a map list or a map file.
 */
package app.screens;

public enum MapLoadState {
    NOPE, DEEP_LINK_LOAD, LOAD, LOADING, MAP_LOADED, LIST_LOADED
}
