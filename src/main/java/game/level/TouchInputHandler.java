/*
 * Turns touch and key events into changes on the InputSystem's triggers, sequences, movers and
 * zoom components. A touch is unprojected into both world and UI points and hit-tested against
 * entity bounds. It is routed to triggers, then to sequences, and to movers only when no sequence
 * took it. A touch while another pointer is down starts a pinch: trigger tracking is cancelled and
 * zooms are reset, and the single-pointer routing in touchDragged and touchUp is skipped while
 * more than one pointer is down.
 */
package game.level;

import app.expression.ComponentMappers;
import app.component.ZoomComponent;
import app.component.DimensionComponent;
import app.component.Sequence;
import app.component.TriggerComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.InputAdapter;

class TouchInputHandler extends InputAdapter {
  final InputSystem owner;

  TouchInputHandler(final InputSystem inputSystem) {
    this.owner = inputSystem;
  }

  /**
   * Each camera unprojects into its own point, so hitTest can compare world and screen-space
   * entities against the right coordinates; a missing camera leaves its point unchanged.
   */
  private void unprojectTouch(final int touchX, final int touchY) {
    if (owner.worldCamera != null) {
      owner.worldCamera.unproject(owner.worldPoint.set(touchX, touchY, 0));
    }
    if (owner.uiCamera != null) {
      owner.uiCamera.unproject(owner.uiPoint.set(touchX, touchY, 0));
    }
  }

  /**
   * Bounds are centred on the entity position and strict, so a point on the edge misses. With x =
   * 100 and width 20, only 90 < px < 110 hits. A missing camera, dimension or position means no
   * hit.
   */
  private boolean hitTest(final Entity e) {
    final DimensionComponent c = ComponentMappers.dimension.get(e);
    final VectorComponent vector = ComponentMappers.vector.get(e);
    final Component screenSpace = ComponentMappers.screenSpace.get(e);
    if (screenSpace == null) {
      if (owner.worldCamera == null || c == null || vector == null ||
          vector.getX() - c.getWidth() / 2 >= owner.worldPoint.x ||
          vector.getX() + c.getWidth() / 2 <= owner.worldPoint.x ||
          vector.getY() - c.getHeight() / 2 >= owner.worldPoint.y ||
          vector.getY() + c.getHeight() / 2 <= owner.worldPoint.y) {
        return false;
      }
    } else {
      if (owner.uiCamera == null || c == null || vector == null ||
          vector.getX() - c.getWidth() / 2 >= owner.uiPoint.x ||
          vector.getX() + c.getWidth() / 2 <= owner.uiPoint.x ||
          vector.getY() - c.getHeight() / 2 >= owner.uiPoint.y ||
          vector.getY() + c.getHeight() / 2 <= owner.uiPoint.y) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean keyDown(final int keycode) {
    // On key press, disabled triggers bound to the key are marked pending at once; enabled ones
    // wait for the key release.
    for (final Entity e : owner.clickableEntities) {
      final TriggerComponent s = ComponentMappers.trigger.get(e);
      final int[] keys = s.getFrames();
      if (keys != null && !s.isEnabled()) {
        for (final int key : keys) {
          if (key == keycode) {
            s.setPending(true);
          }
        }
      }
    }

    for (final Entity e : owner.uiEntities) {
      final Sequence s = ComponentMappers.sequence.get(e);
      final int[] keys = s.getIndices();
      if (keys != null) {
        for (final int key : keys) {
          if (key == keycode) {
            s.setActive(true);
          }
        }
      }
    }
    return super.keyDown(keycode);
  }

  @Override
  public boolean keyUp(final int keycode) {
    // Enabled triggers fire on key release, the counterpart of the disabled ones handled on press.
    for (final Entity e : owner.clickableEntities) {
      final TriggerComponent s = ComponentMappers.trigger.get(e);
      final int[] keys = s.getFrames();
      if (keys != null && s.isEnabled()) {
        for (final int key : keys) {
          if (key == keycode) {
            s.setPending(true);
          }
        }
      }
    }

    for (final Entity e : owner.uiEntities) {
      final Sequence s = ComponentMappers.sequence.get(e);
      final int[] keys = s.getIndices();
      if (keys != null) {
        for (final int key : keys) {
          if (key == keycode) {
            s.setActive(false);
          }
        }
      }
    }
    return super.keyUp(keycode);
  }

  @Override
  public boolean touchDown(final int screenX, final int screenY, final int pointer,
      final int button) {
    owner.pointerX.put(pointer, screenX);
    owner.pointerY.put(pointer, screenY);
    // pointerX/Y keep the touch-down position, while lastX/Y follow the current one (see
    // touchDragged).
    owner.lastX.put(pointer, screenX);
    owner.lastY.put(pointer, screenY);

    // Any touch while another is down starts a pinch: triggers stop tracking their press (index
    // -1), and zoom components are reset.
    if (owner.pointerX.size() > 1) {
      for (final Entity e : owner.clickableEntities) {
        final TriggerComponent trigger = ComponentMappers.trigger.get(e);
        trigger.setIndex(-1);
      }
      for (final Entity e : owner.cameraEntities) {
        final ZoomComponent zoom = ComponentMappers.zoom.get(e);
        zoom.reset();
      }
    } else {
      unprojectTouch(screenX, screenY);

      // Disabled triggers fire on press, and only the hit one with the smallest z wins. Enabled
      // ones record the pointer and press position so touchUp can decide whether the touch was a
      // tap.
      float zDepth = (float) Integer.MAX_VALUE;
      TriggerComponent winner = null;
      for (final Entity e : owner.clickableEntities) {
        if (!hitTest(e)) {
          continue;
        }

        final TriggerComponent s = ComponentMappers.trigger.get(e);
        if (s.isEnabled()) {
          s.setIndex(pointer);
          s.setOffset(screenX, screenY);
          continue;
        }
        final VectorComponent position = ComponentMappers.vector.get(e);

        if (position.getZ() < zDepth) {
          zDepth = position.getZ();
          winner = s;
        }
      }
      if (winner != null) {
        winner.setPending(true);
      }

      boolean hit = false;
      for (final Entity e : owner.uiEntities) {
        if (!hitTest(e)) {
          continue;
        }
        final Sequence sequence = ComponentMappers.sequence.get(e);
        sequence.setActive(true);
        sequence.setStep(pointer);
        hit = true;
      }

      // Movers start a drag only when the touch missed every sequence.
      if (!hit) {
        for (final Entity e : owner.draggableEntities) {
          ComponentMappers.mover.get(e).start(screenX, screenY, pointer);
        }
      }
    }
    return super.touchDown(screenX, screenY, pointer, button);
  }

  @Override
  public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
    unprojectTouch(screenX, screenY);
    owner.lastX.put(pointer, screenX);
    owner.lastY.put(pointer, screenY);
    // Moving past dragThreshold on either axis cancels a trigger's tap. For example, with a
    // threshold of 32, a press at x 100 dragged to 140 is cancelled.
    if (owner.pointerX.size() <= 1) {
      for (final Entity e : owner.clickableEntities) {
        final TriggerComponent s = ComponentMappers.trigger.get(e);
        if (s.getIndex() == pointer && (Math.abs(screenX - s.getOffsetX()) > owner.dragThreshold
            || Math.abs(screenY - s.getOffsetY()) > owner.dragThreshold)) {
          s.setIndex(-1);
        }
      }

      // Movers only get the drag when no UI sequence is active
      boolean hit = false;
      // hit becomes true at the first active sequence and stays true, since the skip applies only
      // while hit is false.
      for (final Entity e : owner.uiEntities) {
        if (!hit && !ComponentMappers.sequence.get(e).isActive()) {
          continue;
        }
        hit = true;
      }

      if (!hit) {
        for (final Entity e : owner.draggableEntities) {
          ComponentMappers.mover.get(e).notifyMoved(screenX, screenY, pointer);
        }
      }
    }
    return super.touchDragged(screenX, screenY, pointer);
  }

  @Override
  public boolean touchUp(final int screenX, final int screenY, final int pointer,
      final int button) {
    unprojectTouch(screenX, screenY);
    owner.pointerX.remove(pointer);
    owner.pointerY.remove(pointer);
    owner.lastX.remove(pointer);
    owner.lastY.remove(pointer);
    // Checked after the pointer is removed, so lifting one finger of a two-finger pinch still runs
    // the tap logic for that pointer.
    if (owner.pointerX.size() <= 1) {
      // A tap counts only for an enabled trigger that tracks this pointer, is still within
      // dragThreshold of its press on both axes and is still under the pointer. Among those, the
      // smallest z below 10000 wins.
      float zDepth = 10000;
      TriggerComponent winner = null;
      for (final Entity e : owner.clickableEntities) {
        final TriggerComponent s = ComponentMappers.trigger.get(e);
        if (s.isEnabled() && s.getIndex() == pointer &&
            Math.abs(screenX - s.getOffsetX()) < owner.dragThreshold &&
            Math.abs(screenY - s.getOffsetY()) < owner.dragThreshold && hitTest(e)) {
          if (ComponentMappers.vector.get(e).getZ() < zDepth) {
            zDepth = ComponentMappers.vector.get(e).getZ();
            winner = s;
          }
        }
      }
      if (winner != null) {
        winner.setPending(true);
      }

      boolean hit = false;
      // A sequence ends only when lifted by the pointer that started it; otherwise the release
      // goes to movers.
      for (final Entity e : owner.uiEntities) {
        final Sequence sequence = ComponentMappers.sequence.get(e);
        if (pointer == sequence.getStep() && sequence.isActive()) {
          sequence.setActive(false);
          hit = true;
        }
      }

      if (!hit) {
        for (final Entity e : owner.draggableEntities) {
          ComponentMappers.mover.get(e).release(screenX, screenY, pointer);
        }
      }
    }
    return super.touchUp(screenX, screenY, pointer, button);
  }
}
