/*
 * Stepper that cycles through count world themes. The inherited buttons step value, and
 * aspectRatio wraps it at both ends and writes it into an extra numeric label between the buttons.
 */
package app.screens;

import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import com.badlogic.ashley.core.Entity;
import ru.ixlalor.jadv.RemoteConfig;

class WorldSelector extends Stepper {
    final MapCreateScreen mapScreen;
    final int count;
    final Entity labelEntity;

    WorldSelector(final MapCreateScreen m,
                  final float fx, final float fy, final int count
    ) {
        super(m, fx, fy, "world");
        mapScreen = m;
        this.count = count;
        // The separate key world.label_ puts the number at the row's centre, while the inherited
        // world.label holds the title 96 units above it.
        mapScreen.widgetRegistry.put("world.label_", new VectorComponent(),
                t -> ((VectorComponent) t).setAll(mapScreen.camera.viewportWidth * fx,
                        mapScreen.camera.viewportHeight * fy, 0f)
        );
        final EntityBuilder eb = mapScreen.builder;
        eb.setTransform((VectorComponent) mapScreen.widgetRegistry.get("world.label_"));
        eb.setTintedLabel(((RemoteConfig) mapScreen.game.platform.getRemoteConfig()).getString("fontD"),
                String.valueOf(value), 1.25f, true, mapScreen.mapNameColor);
        labelEntity = eb.build();
        mapScreen.engine.addEntity(labelEntity);
    }

    @Override
    void aspectRatio() {
        // Wraps in both directions: with count 4, stepping right from 3 gives 0 and stepping left
        // from 0 gives 3.
        if (value >= count) value = 0;
        if (value < 0) value = count - 1;
        ((TextLabel) ComponentMappers.texts.get(labelEntity)).setText(String.valueOf(value));
    }
}
