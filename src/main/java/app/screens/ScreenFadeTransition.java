/*
 * Covers the owner's view with a black overlay that follows the camera and darkens over a quarter
 * second, then switches screens. If the progress holds pending rewards, the reward screen comes
 * first and is told to continue to the intended screen. Targeting the owner itself is handled by
 * hide then show instead of setScreen. The overlay entity is removed on the update after the
 * switch.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.component.DimensionComponent;
import app.component.EntityAction;
import app.component.VectorComponent;
import app.progress.Credentials;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;

/**
 * Full-screen overlay that fades in, then switches to the next screen
 */
class ScreenFadeTransition implements EntityAction {
  final BaseScreen owner;

  final Color overlayColor;
  final Screen nextScreen;

  /**
   * How long this overlay will remain on the screen
   */
  final static float transitionTime = 0.25f;

  /**
   * Total elapsed time since overlay was added
   */
  float elapsed;

  boolean transitionStarted;

  ScreenFadeTransition(BaseScreen owner, Color overlayColor, Screen nextScreen) {
    this.owner = owner;
    this.overlayColor = overlayColor;
    this.nextScreen = nextScreen;
    this.elapsed = 0;
    this.transitionStarted = false;
  }

  @Override
  public void start(Entity e) {
    elapsed = 0;
  }

  @Override
  public void update(Entity e, float delta) {
    DimensionComponent dc = ComponentMappers.dimensions.get(e);
    dc.setSize(owner.camera.viewportWidth * owner.camera.zoom, owner.camera.viewportHeight *
            owner.camera.zoom);
    VectorComponent vc = ComponentMappers.vectors.get(e);
    vc.setX(owner.camera.position.x);
    vc.setY(owner.camera.position.y);


    elapsed += delta;
    // Alpha is elapsed / 0.25: after 0.1 s it is 0.4, and it passes 1 once the time is up.
    overlayColor.set(0, 0, 0, elapsed / transitionTime);
    // The flag is only set in the else branch below, so removal happens on the update after the
    // switch and the switch runs once.
    if (transitionStarted) {
      owner.engine.removeEntity(e);
    } else if (elapsed > transitionTime) {
      Screen screen = nextScreen;
      Credentials rewardData = owner.game.progress.getRewards();
      if (!rewardData.isEmpty()) {
        RewardScreen rewardScreen = owner.game.rewardScreen;
        screen = rewardScreen;
        rewardScreen.setRewardData(rewardData);
        rewardScreen.createNext(nextScreen);
      }
      // Re-entering the same screen goes through hide and show, so it rebuilds its content.
      if (screen == owner) {
        owner.hide();
        owner.show();
      } else {
        owner.game.setScreen(screen);
      }
      transitionStarted = true;
    }
  }
}
