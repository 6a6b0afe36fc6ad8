/*
 * Scales the chest icon on each update. alpha accumulates delta as a phase, and while the save
 * reports a last chest time of zero the size follows a pulse; otherwise it stays 1.
 */
package app.screens;

import app.component.EntityAction;
import app.component.Sequences;
import app.component.SizeComponent;

import com.badlogic.ashley.core.Entity;

class PulseAlphaListener implements EntityAction {

  final ChestHud hud;
  float alpha;

  @Override
  public void update(Entity e, float delta) {
    alpha += delta;
    long lastTake = hud.game.saves.getLastChestTime();
    SizeComponent size = ((SizeComponent) e.getComponent(SizeComponent.class));
    float scale = 1.0f;
    // the icon only pulses while no chest time is pending
    if (lastTake == 0) {
      // Maps sin into 0..1. alpha = π/2 gives 0 and a final scale of 0.75, and 3π/2 gives 1 and a
      // final 1.0. A value of 0.5 runs the middle branch to about -0.27, for a final scale of
      // about 0.68.
      float oscillator = (1.0f - (float) Math.sin(alpha)) / 2.0f / 1.0f;
      if (oscillator <= 0.0f) {
        scale = 0.0f;
      } else if (oscillator >= 1.0f) {
        scale = 1.0f;
      } else {
        double phase = oscillator / 4.0f + 0.75f;
        scale = (float) Math.sin(Math.cos(phase * Math.PI * 2.0) * Math.PI * 2.0) / (oscillator + 0.75f) + oscillator;
      }
      scale = scale * 0.25f + 0.75f;
    }
    size.setSize(scale);
  }

  PulseAlphaListener(final ChestHud hud) {
    super();
    this.hud = hud;
    this.alpha = 0.0f;
  }

  @Override
  public void start(final Entity entity) {
    Sequences.apply(this, entity);
  }
}
