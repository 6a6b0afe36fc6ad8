/*
 * Makes the entity pulse. Its size follows sin(3f) times 0.125 around 0.95, swinging between 0.825
 * and 1.075 about every 2.09 units of f.
 */
package app.screens;

import app.component.SizeComponent;
import app.component.TimedAction;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

class ShareAction extends TimedAction {
    @Override
    public void apply(float f, Entity entity) {
        ((SizeComponent)ComponentMappers.sizeMapper.get(entity)).setSize((float)Math.sin(f * 3.0f) * 0.125f + 0.95f);
    }

    ShareAction(ResultScreen screen, float d) {
        super(d);
    }
}
