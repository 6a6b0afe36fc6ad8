/*
 * Keeps a pool of 125 prebuilt particle entities. On spawn, it moves up to 50 of them into the
 * engine at random points inside a rectangle centred on the given position. Each particle runs its
 * StardustParticle action, which takes it out of the engine and puts it back in particles when its
 * animation ends. The pool therefore shrinks while particles play and refills as they finish.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StardustSystem extends EntitySystem {
  final List<Entity> particles = new LinkedList<>();
  private final EntityBuilder spawnBuilder = EntityBuilder.create();

  public StardustSystem() {
    for (int i = 0; i < 125; i++) {
      final EntityBuilder particle = spawnBuilder;
      particle.addTexture();
      particle.setSize(7, 7);
      // One unit square, drawn 7 x 7 by the size above; the renderer needs a dimension.
      particle.setOffset(1, 1);
      particle.setDepth(-102);
      particle.setFrame(new StardustParticle(this));
      particles.add(particle.build());
    }
  }

  public void spawn(final float x, final float y, final float width, final float height) {
    final Iterator<Entity> it = particles.iterator();
    int maxCount = 0;
    while (it.hasNext() && maxCount < 50) {
      maxCount++;
      final Entity e = it.next();
      final VectorComponent c = ComponentMappers.vector.get(e);
      // For example, x = 100 and width = 20 give a position between 90 and 110.
      c.setX((float) (x - width / 2f + Math.random() * width));
      c.setY((float) (y - height / 2f + Math.random() * height));
      ComponentMappers.action.get(e).start(e);
      getEngine().addEntity(e);
      it.remove();
    }
  }
}
