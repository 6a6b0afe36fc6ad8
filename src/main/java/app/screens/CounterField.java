/*
 * Shows a bounded integer as a text entity on a MapCreateScreen. The constructor registers a
 * layout callback that places the label at fractions of the owner's camera viewport, then builds
 * the entity with the owner's shared builder and adds it to the owner's engine. aspectRatio()
 * later clamps the inherited value and rewrites the text.
 */
package app.screens;

import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;

class CounterField extends Stepper {
    final Entity entity;
    final int minValue, maxValue;
    final MapCreateScreen owner;

    CounterField(final MapCreateScreen owner, float xFraction, float yFraction, int minValue, final int maxValue, String label) {
        super(owner, xFraction, yFraction, label);
        this.owner = owner;
        this.maxValue = maxValue;
        this.minValue = minValue;
        {
            final VectorComponent vector = new VectorComponent();
            // The position is kept as fractions so it follows any viewport; xFraction 0.5 on a
            // 720-wide viewport gives x 360.
            owner.widgetRegistry.put(label, vector, v -> {
                Camera camera = owner.camera;
                ((VectorComponent) v).setAll(xFraction * (float) camera.viewportWidth, yFraction * (float) camera.viewportHeight, 0.0f);
            });
            EntityBuilder entityBuilder = owner.builder;
            entityBuilder.setTransform((VectorComponent) owner.widgetRegistry.get(label));
            entityBuilder.setTintedLabel(owner.game.platform.getConfig().getString("fontD"), String.valueOf(value), 1.250000f, true, owner.mapNameColor);
            entity = entityBuilder.build();
            owner.engine.addEntity(entity);
        }
    }

    /**
     * Clamps before redrawing: with minValue 1, maxValue 10 and value 12 the text becomes "10";
     * the max check runs last, so it wins if the bounds are inverted.
     */
    @Override
    void aspectRatio() {
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }

        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
        ((TextLabel)ComponentMappers.labels.get(entity)).setText(String.valueOf(value));
    }
}
