/*
 * Keeps named components paired with an initializer. put stores both and runs the initializer
 * right away. initializeAll, or refresh, runs every initializer again on its stored component, and
 * ComponentUpdater triggers that as an event. Putting an existing name replaces both entries.
 */
package app.expression;

import com.badlogic.ashley.core.Component;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComponentRegistry {

    private final HashMap components = new HashMap();

    private final HashMap initializers = new HashMap();

    public Component get(String name) {
        return (Component) components.get(name);
    }

    public Component put(String name, Component component, ComponentInitializer initializer) {
        components.put(name, component);
        initializers.put(name, initializer);
        initializer.initialize(component);
        return component;
    }

    public void clear() {
        components.clear();
        initializers.clear();
    }

    public void initializeAll() {
        // Iterates in HashMap order, so no initializer can rely on another having run first.
        for (Map.Entry<String, Component> entry : (Set<Map.Entry>) components.entrySet()) {
            String key = entry.getKey();
            ComponentInitializer initializer = (ComponentInitializer) initializers.get(key);
            Component component = entry.getValue();
            initializer.initialize(component);
        }
    }

    public void refresh() {
        initializeAll();
    }
}
