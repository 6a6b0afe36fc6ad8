/*
 * Device orientation that BaseScreen.resize picks: PORTRAIT only when width is below height.
 */
package app.screens;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
