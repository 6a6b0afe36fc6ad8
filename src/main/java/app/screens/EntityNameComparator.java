package app.screens;

import app.expression.ComponentMappers;
import app.component.EntityHolder;

import com.badlogic.ashley.core.Entity;

import java.util.Comparator;

/**
 * Orders entities by the text of the first entity in their holder. An entity without a readable
 * name sorts as the empty string, so it comes before any named entity.
 */
class EntityNameComparator implements Comparator {
   
   /* (non-Javadoc)
    * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
    */
   @Override
   public int compare(Object o1, Object o2) {
      Entity e1 = (Entity) o1;
      Entity e2 = (Entity) o2;
      return getEntityName(e1).compareTo(getEntityName(e2));
   }
   
   EntityNameComparator(LocalMapsScreen screen) {
   }
   
   /**
    * Retrieves the text of the first entity held by an entity.
    * @param entity An entity.
    * @return The text, or the empty string if this fails.
    */
   private String getEntityName(Entity entity) {
      String result = "";
      
      if (entity != null) { 
         try {
            EntityHolder holder = ComponentMappers.holder.get(entity);
            
            if (holder != null && holder.getEntities() != null) {
               // An empty entity array or a missing text component throws here, and the catch
               // leaves the result empty.
               result = ComponentMappers.text.get(holder.getEntities()[0]).getText();
            }
         } catch (Exception e) {
            // Do nothing
         }
      }
      
      return result;
   }
}
