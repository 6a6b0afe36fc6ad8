/*
 * Maps vertical pointer movement to the list screen's scroll offset, applied through clampScroll.
 */
package app.screens;

import app.component.GridListener;

class ScrollDragListener implements GridListener {
    final LevelListScreen screen;
    private int dragOffset;

    ScrollDragListener(LevelListScreen screen) {
        this.screen = screen;
        this.dragOffset = 0;
    }

    @Override
    public void onStep(int x, int y, int pointer) {
        // For example, offset 100 at y 30 stores 70, and onReset at y 50 then requests 120.
        dragOffset = screen.scrollOffset - y;
    }

    @Override
    public void onReset(int x, int y, int pointer) {
        this.screen.scrollOffset = this.screen.clampScroll(dragOffset + y);
    }
}
