/*
 * Drags the lobby camera sideways: onStep anchors the camera x plus the first coordinate, and
 * onReset clamps the camera to that anchor minus the new coordinate.
 */
package app.screens;

import app.component.GridListener;

class PanInputListener implements GridListener {
    int dragStartX = 0;
    final LobbyScreen owner;

    PanInputListener(final LobbyScreen lobby) {
        owner = lobby;
    }

    @Override
    public void onStep(int row, int column, int uuid) {
        // For example, camera x 400 and row 100 give 500; a later row of 60 moves the camera to
        // 440.
        dragStartX = (int) (owner.camera.position.x + row);
    }

    @Override
    public void onReset(int row, int column, int uuid) {
        owner.clampCameraX(dragStartX - row);
    }

}
