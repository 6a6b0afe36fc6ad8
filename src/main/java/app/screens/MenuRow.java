/*
 * Drives one column of the reward grid as a sequence: the background action, a 1.5 delay, then a
 * 1.52 PopupAnimation that moves the entity from the centred shownPosition to the column's
 * hiddenPosition and sets selected. fire lays the column out again for the current viewport. Both
 * position vectors are the same objects handed to PopupAnimation, so rewriting them in place also
 * retargets a running animation. The selected flag chooses between the column slot and a spot
 * under the screen centre.
 */
package app.screens;

import app.component.DelayAction;
import app.component.DimensionComponent;
import app.component.EntityEvent;
import app.component.SequenceAction;
import app.component.VectorComponent;
import app.expression.ComponentMappers;

import com.badlogic.ashley.core.Entity;

import java.util.List;

class MenuRow extends SequenceAction implements EntityEvent {
    boolean selected;
    final GiftPanel screen;
    private float targetX;  // Горизонтальная координата включенного состояния
    private final float targetY;

    final int index;
    final List items;
    final RemoveWhenDoneAction background;
    private float offsetX;    // Смещение отключенного стобца от левого края экрана
    private final VectorComponent hiddenPosition;    // Отключенное состояние столбца
    private final VectorComponent shownPosition;


    /**
     * Конструктор столбца каталога наград
     *
     * @param screen       экран, отображающий сетку
     * @param rowIndex     порядковый номер столбца в сетке
     * @param offerSize    предметы с наградами, которые отображаются в столбике
     * @param background   действие, выполняемое первым в последовательности
     */
    MenuRow(final GiftPanel screen,
            int rowIndex,
            List offerSize,
            RemoveWhenDoneAction background) {

        this.screen = screen;
        index = rowIndex;
        items = offerSize;
        this.background = background;
        targetX = screen.camera.viewportWidth / 2;
        targetY = -screen.camera.viewportHeight / 2;
        // Columns spread over 80 percent of the width after a 10 percent margin; index 2 of 4
        // items on a view 1000 wide gives (0.1 + 0.8 * 1.5 / 4) * 1000 = 400.
        offsetX = (0.1f + 0.8f * (index - 0.5f) / items.size()) * screen.camera.viewportWidth;
        hiddenPosition = VectorComponent.of(offsetX, -screen.camera.viewportHeight * 0.2f, -1003.0f);
        shownPosition = VectorComponent.of(targetX, targetY, -1002.0f);

        // Первоначально столбики отображаются свернутыми
        selected = false;

        // Выставляем анимацию колонок
        add(background);
        add(new DelayAction(1.5f));
        add(new PopupAnimation(this, 1.52f, shownPosition, hiddenPosition, screen));
    }

    @Override
    public void fire(Entity entity, Object... args) {
        targetX = this.screen.camera.viewportWidth / 2;  // Горизонтальная координата включенного состояния
        float screenCenterY = -this.screen.camera.viewportHeight / 2;
        offsetX = (0.1f + 0.8f * (index - 0.5f) / items.size()) * this.screen.camera.viewportWidth;
        hiddenPosition
                .setAll(offsetX, -this.screen.camera.viewportHeight * 0.2f, -1003.0f);
        shownPosition.setAll(targetX, screenCenterY, -1002.0f);
        screen.chestSize = Math.min(this.screen.camera.viewportHeight, this.screen.camera.viewportWidth) * 0.4f;
        DimensionComponent dimension = (DimensionComponent) ComponentMappers.dimensions.get(entity);
        VectorComponent ev = (VectorComponent) ComponentMappers.vectors.get(entity);
        // Before the popup has run, the entity waits at the horizontal centre; with a viewport 600
        // high and a chestSize of 240, its y is -(120 + 600) / 2 = -360.
        ev.setX(selected ? hiddenPosition.getX() : this.screen.camera.viewportWidth / 2);
        ev.setY(selected ? hiddenPosition.getY() : -(this.screen.chestSize * 0.5f + this.screen.camera.viewportHeight) / 2);
        // Entities without a dimension component keep their size; the others get 40 percent of
        // chestSize, which is 96 for a chest of 240.
        if (dimension != null) {
            dimension.setSize(screen.chestSize * 0.4f, screen.chestSize * 0.4f);
        }
    }
}
