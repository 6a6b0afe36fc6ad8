package com.renlano.engine.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;

/**
 * Mirrors the engine's family additions and removals into the owning system's list.
 */
public final class AbstractFamilySystem$listener$1 implements EntityListener {
   final AbstractFamilySystem system;

   AbstractFamilySystem$listener$1(AbstractFamilySystem system) {
      this.system = system;
   }

   @Override
   public final void entityAdded(Entity entity) {
      this.system.entities.add(entity);
   }

   @Override
   public final void entityRemoved(Entity entity) {
      // An entity not in the list leaves it unchanged.
      this.system.entities.remove(entity);
   }
}
