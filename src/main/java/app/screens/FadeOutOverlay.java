package app.screens;

import app.expression.ComponentMappers;
import app.component.DimensionComponent;
import app.component.EntityAction;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;

/**
 * Full-screen overlay that fades out, then adds the screen's input system
 */
class FadeOutOverlay implements EntityAction {
  final BaseScreen owner;

  final Color overlayColor;

  /**
   * How long this overlay will remain on the screen
   */
  final static float transitionTime = 0.25f;

  /**
   * Total elapsed time since overlay was added
   */
  float elapsed;

  boolean transitionStarted;

  FadeOutOverlay(BaseScreen owner, Color overlayColor) {
    this.owner = owner;
    this.overlayColor = overlayColor;
    this.elapsed = 0;
    this.transitionStarted = false;
  }

  @Override
  public void start(Entity e) {
    elapsed = 0;
  }

  @Override
  public void update(Entity e, float delta) {
    VectorComponent vc = ComponentMappers.vectors.get(e);
    vc.setX(owner.camera.position.x);
    vc.setY(owner.camera.position.y);

    DimensionComponent dc = ComponentMappers.dimensions.get(e);
    // Scaled by zoom so the overlay covers the whole visible area.
    dc.setSize(owner.camera.viewportWidth * owner.camera.zoom, owner.camera.viewportHeight
        * owner.camera.zoom);
    elapsed += delta;
    // Alpha falls from 1 to 0 over 0.25 s, for example 0.6 at 0.1 s. Color.set clamps it at 0
    // afterwards.
    overlayColor.set(0, 0, 0, 1 - elapsed / transitionTime);
    // This is checked before the flag is set, so the entity is removed on the update after the
    // input system is added.
    if (transitionStarted) {
      owner.engine.removeEntity(e);
    }
    if (elapsed > transitionTime) {
      owner.engine.addSystem(owner.inputSystem);
      transitionStarted = true;
    }
  }
}
