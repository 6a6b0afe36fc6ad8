/*
 * Component that stores an array of entities, keeping the array reference it is given.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;

public class EntityHolder implements Component {
    private Entity[] entities;

    public void setEntities(Entity[] entities) {
        this.entities = entities;
    }

    public Entity[] getEntities() {
        return entities;
    }
}
