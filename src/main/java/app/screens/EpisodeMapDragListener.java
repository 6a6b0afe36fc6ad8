/*
 * Grid listener that scrolls the episode map vertically. onStep records the camera's y offset from
 * the grabbed point, and onReset re-applies that offset at the new grab point, then keeps the
 * camera inside the screen's scroll limits. The offset is shared state, so onStep has to run
 * before onReset can give a meaningful result.
 */
package app.screens;

import app.component.GridListener;

import com.badlogic.gdx.Gdx;

class EpisodeMapDragListener implements GridListener {
  final EpisodeMapScreen screen;
  /**
   * The offset stored by onStep, read by onReset. It starts at 0, so a reset with no earlier step
   * puts the camera at grabbedY.
   */
  int lastY;

  EpisodeMapDragListener(EpisodeMapScreen screen) {
    super();
    this.screen = screen;
    this.lastY = 0;
  }

  @Override
  public void onStep(int x, int grabbedY, int steps) {
    // Remembers the camera y relative to the grabbed point, so the reset keeps the same offset.
    this.lastY = (int)(screen.camera.position.y - grabbedY);
  }

  @Override
  public void onReset(int x, int grabbedY, int steps) {
    // Re-applies the drag, then clamps the camera against the maxScroll limit and then the minScroll
    // limit. The later clamp wins if both apply.
    screen.camera.position.y = lastY + grabbedY;
    // With screen height 800 and maxScroll 1000, the test is 400 − y < −1000, which clamps any y
    // above 1400 down to 1400. The minScroll test likewise lifts any y below 400 + minScroll.
    if (Gdx.graphics.getHeight() / 2.0f - screen.camera.position.y < -screen.maxScroll) {
      screen.camera.position.y = Gdx.graphics.getHeight() / 2.0f + screen.maxScroll;
    }
    if (Gdx.graphics.getHeight() / 2.0f - screen.camera.position.y > -screen.minScroll) {
      screen.camera.position.y = Gdx.graphics.getHeight() / 2.0f + screen.minScroll;
    }
  }
}
