/*
 * Static hook that EntityAction.start and SequenceAction.start call with the action and its
 * entity.
 */
package app.component;

import com.badlogic.ashley.core.Entity;

public final class Sequences {

    public static void apply(EntityAction action, Entity entity) {
    }
}
