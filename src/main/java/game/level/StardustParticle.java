/*
 * Plays a short stardust animation on a pooled entity and then returns it to the pool. start
 * clears the region and sets a random delay of up to 0.75 seconds. update then advances one frame
 * each time more than 0.015 seconds have built up, showing frames 1 to 7. On the eighth step it
 * removes the entity from the engine and adds it back to the owner's particle list.
 */
package game.level;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.component.EntityAction;

import com.badlogic.ashley.core.Entity;

class StardustParticle implements EntityAction {
  final StardustSystem owner;
  float timer;
  int frame;

  StardustParticle(final StardustSystem owner) {
    this.owner = owner;
  }

  @Override
  public void start(final Entity entity) {
    frame = 0;
    ComponentMappers.region.get(entity).setRegion(null);
    timer = (float) -Math.random() * 0.75f;
  }

  @Override
  public void update(final Entity entity, final float deltaTime) {
    timer += deltaTime;
    if (timer > 0.015f) {
      frame++;
      if (frame > 7) {
        owner.getEngine().removeEntity(entity);
        owner.particles.add(entity);
      } else {
        ComponentMappers.region.get(entity).setRegion(AssetCache.getIndexedRegion("gfx/sprites.pack", "stardust", frame));
      }
      timer = 0;
    }
  }
}
