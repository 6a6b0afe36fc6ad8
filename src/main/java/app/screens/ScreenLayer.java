/*
 * Joins shape drawing with per-entity updates, so one object both animates and renders.
 */
package app.screens;

import app.component.EntityAction;
import app.component.ShapeDrawer;

interface ScreenLayer extends ShapeDrawer, EntityAction {
}
