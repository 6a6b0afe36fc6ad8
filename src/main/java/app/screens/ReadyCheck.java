/*
 * A single-method contract for anything that reports whether it is ready.
 */
package app.screens;

interface ReadyCheck {
    boolean isReady();
}
