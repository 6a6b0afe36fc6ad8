/*
 * Interpolates a menu column between two positions, marks the column selected on every step, and
 * scales the entity's size along an elastic curve.
 */
package app.screens;

import com.badlogic.gdx.math.Interpolation;

import app.component.LerpAction;
import app.component.SizeComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;

class PopupAnimation extends LerpAction {
    final MenuRow owner;

    PopupAnimation(MenuRow menuRow, float duration, VectorComponent from, VectorComponent to, GiftPanel parent) {
        super(duration, from, to);
        this.owner = menuRow;
    }

    @Override
    public void apply(float time, Entity entity) {
        super.apply(time, entity);
        owner.selected = true;
        ((SizeComponent) entity.getComponent(SizeComponent.class)).setSize(ease(time / duration));
    }

    @Override
    public float ease(float time) {
        // elasticOut overshoots past 1 before settling, so the size briefly exceeds its final
        // value.
        return Interpolation.elasticOut.apply(time);
    }
}
