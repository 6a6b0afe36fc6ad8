package app.screens;

import app.component.GridListener;

import com.badlogic.gdx.Gdx;

class ScrollDragListener2 implements GridListener {
  final EpisodeMapScreen screen;
  int lastY;

  ScrollDragListener2(EpisodeMapScreen screen) {
    super();
    this.screen = screen;
    this.lastY = 0;
  }

  @Override
  public void onStep(int pointerId, int grabbedY, int step) {
    // Remembers the camera y relative to the grabbed point, so the reset keeps the same offset.
    this.lastY = (int)(screen.camera.position.y - grabbedY);
  }

  @Override
  public void onReset(int pointerId, int grabbedY, int fingerY) {
    // Re-applies the drag, then clamps the camera against the scrollY limit and then the scrollX
    // limit. The later clamp wins if both apply.
    screen.camera.position.y = lastY + grabbedY;
    if (Gdx.graphics.getHeight() / 2.0f - screen.camera.position.y < -screen.scrollY) {
      screen.camera.position.y = Gdx.graphics.getHeight() / 2.0f + screen.scrollY;
    }
    if (Gdx.graphics.getHeight() / 2.0f - screen.camera.position.y > -screen.scrollX) {
      screen.camera.position.y = Gdx.graphics.getHeight() / 2.0f + screen.scrollX;
    }
  }
}
