/*
 * Pans the level editor camera by dragging. onStep stores an anchor from the camera position, the
 * touch point and half the HUD size. onReset then moves the camera relative to that anchor and
 * clamps the result.
 */
package app.screens;

import app.component.GridListener;
import app.component.Mover;
import app.expression.ComponentMappers;

import com.badlogic.gdx.math.Vector3;

class TouchDragListener implements GridListener {
    float dragOffsetX;
    final LevelEditorScreen owner;
    float dragOffsetY;

    @Override
    public void onStep(int screenX, int screenY, int pointer) {
        // A touch outside the view turns off the HUD mover and returns early, leaving the previous
        // anchor in place.
        if (this.owner.isOutsideView((float)screenX, (float)screenY)) {
            ((Mover)ComponentMappers.moverMapper.get(this.owner.hudEntity)).active = false;
            ((Mover)ComponentMappers.moverMapper.get(this.owner.hudEntity)).id = -1;
            return;
        }
        int gridWidth = this.owner.levelState.getWidth();
        int gridHeight = this.owner.levelState.getHeight();
        this.dragOffsetX = this.owner.camera.position.x + (float)screenX + this.owner.getHudWidth() / 2.0f;
        this.dragOffsetY = this.owner.camera.position.y - (float)screenY + this.owner.getHudHeight() / 2.0f;
    }

    TouchDragListener(LevelEditorScreen levelEditor) {
        this.owner = levelEditor;
    }

    @Override
    public void onReset(int screenX, int screenY, int pointer) {
        // x is subtracted and y is added because screen y grows downward. For example, camera x
        // 100, touch x 50 and HUD width 40 give an anchor of 170, and moving to x 80 sets camera x
        // to 90 before clamping.
        this.owner.camera.position.x = this.dragOffsetX - (float)screenX;
        this.owner.camera.position.y = this.dragOffsetY + (float)screenY;
        Vector3 position = this.owner.camera.position;
        position.x = this.owner.clampX(position.x);
        Vector3 cameraPosition = this.owner.camera.position;
        cameraPosition.y = this.owner.clampY(cameraPosition.y);
    }
}
