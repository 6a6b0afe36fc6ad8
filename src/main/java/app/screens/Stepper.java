/*
 * Base for the map-create screen's widgets. It registers three layout positions in the screen's
 * widgetRegistry (label, left button and right button) and adds one entity for each through the
 * shared builder. The buttons change value by one and then call aspectRatio, which subclasses
 * implement to bound or display the value. Positions are fractions of the viewport, recomputed
 * whenever the screen reruns its initializers.
 */
package app.screens;

import app.component.VectorComponent;
import app.expression.EntityBuilder;
import com.badlogic.ashley.core.Engine;
import ru.ixlalor.jadv.RemoteConfig;

// A labelled value with a decrement button on the left and an increment button on the right.
abstract class Stepper {
    /**
     * Not bounded here; only a subclass's aspectRatio can keep it in range.
     */
    int value;
    final MapCreateScreen screen;

    Stepper(final MapCreateScreen m, final float fx, final float fy, final String id) {
        screen = m;
        // The label sits 96 units above the row, and the buttons sit 96 units either side of x =
        // viewportWidth * fx. With an 800-wide viewport and fx 0.5, the buttons land at x 304 and
        // 496.
        screen.widgetRegistry.put(id.concat(".label"), new VectorComponent(),
                t -> ((VectorComponent) t).setAll(screen.camera.viewportWidth * fx,
                        screen.camera.viewportHeight * fy + 96f, 0f)
        );
        screen.widgetRegistry.put(id.concat(".left"), new VectorComponent(),
                t -> ((VectorComponent) t).setAll(screen.camera.viewportWidth * fx - 96f,
                        screen.camera.viewportHeight * fy, 0f)
        );
        screen.widgetRegistry.put(id.concat(".right"), new VectorComponent(),
                t -> ((VectorComponent) t).setAll(screen.camera.viewportWidth * fx + 96f,
                        screen.camera.viewportHeight * fy, 0f)
        );
        final Engine e = screen.engine;
        // The same builder serves all three entities in turn, so each one is built before the next
        // setup begins.
        final EntityBuilder eb = screen.builder;
        eb.setTransform((VectorComponent) screen.widgetRegistry.get(id + ".label"));
        eb.setTintedLabel(((RemoteConfig) screen.game.platform.getRemoteConfig()).getString("fontD"), id, 1.25f, true, screen.mapNameColor);
        e.addEntity(eb.build());

        final Engine e1 = screen.engine;
        final EntityBuilder eb1 = screen.builder;
        eb1.setTransform((VectorComponent) screen.widgetRegistry.get(id + ".left"));
        eb1.setRegionNamed("icons.atlas", "left");
        eb1.setOffset(50f, 96f);
        eb1.addFlags(
                (deltaTime, entity) -> {
                    // aspectRatio runs straight after every change so a subclass can wrap or
                    // display the value.
                    value--;
                    aspectRatio();
                }
        );
        e1.addEntity(eb1.build());

        final Engine e2 = screen.engine;
        final EntityBuilder eb2 = screen.builder;
        eb2.setTransform((VectorComponent) screen.widgetRegistry.get(id + ".right"));
        eb2.setRegionNamed("icons.atlas", "right");
        eb2.setOffset(50f, 96f);
        eb2.addFlags(
                (deltaTime, entity) -> {
                    value++;
                    aspectRatio();
                }
        );
        e2.addEntity(eb2.build());
    }

    abstract void aspectRatio();
}
