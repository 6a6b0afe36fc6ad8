package com.renlano.engine.systems;

import components.EntityScript;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

/**
 * Removes a console line once it has been shown for five seconds.
 */
public final class ConsoleSystem$print$line$1 implements EntityScript {
   /**
    * Seconds accumulated over this line's updates.
    */
   private float elapsed;
   final ConsoleSystem console;

   @Override
   public final void update(Entity entity, float deltaTime) {

      this.elapsed += deltaTime;
      // After more than five seconds the line leaves the console list and, when an engine is
      // attached, the engine.
      if (this.elapsed > 5.0F) {
         ConsoleSystem.getLines(this.console).remove(entity);
         Engine engine = this.console.getEngine();
         if (engine != null) {
            engine.removeEntity(entity);
         }
      }

   }

   @Override
   public final void onRemoved(Entity entity) {
   }

   ConsoleSystem$print$line$1(ConsoleSystem console) {
      this.console = console;
   }
}
