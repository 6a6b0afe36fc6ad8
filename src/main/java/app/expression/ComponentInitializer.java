/*
 * Callback that ComponentRegistry runs on a component when it is stored and again on every
 * refresh.
 */
package app.expression;

import com.badlogic.ashley.core.Component;

public interface ComponentInitializer {
    void initialize(Component component);
}
