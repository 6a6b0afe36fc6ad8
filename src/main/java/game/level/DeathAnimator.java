/*
 * Drives an entity that hovers around the player while the player's animation state is DEAD,
 * swaying sideways, rising and cycling a three-frame sprite; in any other state it resets its
 * timer and sets the entity's region to null.
 */
package game.level;

import app.component.EntityAction;
import app.component.PlayerAnimation;
import app.component.PlayerState;
import app.component.VectorComponent;
import app.expression.AssetCache;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class DeathAnimator implements EntityAction {
  final LevelLoaderSystem owner;
  float elapsedTime;

  DeathAnimator(final LevelLoaderSystem owner) {
    this.owner = owner;
    elapsedTime = 0;
  }

  @Override
  public void update(final Entity entity, final float delta) {
    elapsedTime += delta;

    PlayerAnimation state = ComponentMappers.playerAnimations.get(owner.player);

    TextureRegion region = null;

    if (state.getState() == PlayerState.DEAD) {
      VectorComponent position = ComponentMappers.vectors.get(entity);
      VectorComponent playerPosition = ComponentMappers.vectors.get(owner.player);

      // Sway is up to 16 units at sin(2t) and the rise is 16 units per second, so at t = 0.5 the
      // entity is 8 units above the player.
      position.setX(playerPosition.getX() + (float) Math.sin(elapsedTime * 2) * 16);
      position.setY(playerPosition.getY() + elapsedTime * 16);

      // The frame advances ten times per second and wraps at 3, so at t = 0.25 it is frame 2 and
      // at t = 0.35 it is frame 0.
      region = AssetCache.getIndexedRegion("gfx/sprites.pack",
              "jack-die",
              (int) (elapsedTime * 10) % 3);
    } else {
      elapsedTime = 0;
    }

    ComponentMappers.regionHolders.get(entity).setRegion(region);
  }
}
