/*
 * Collects engine entities into four sets (triggers, sequences, movers and zoom holders). Each
 * frame it updates the first three and, while two or more pointers are down, feeds the zoom
 * components the pointer positions. Touch and key events arrive through a TouchInputHandler that
 * reads and writes these sets, the pointer maps and the unprojected points directly. addedToEngine
 * fills the sets, clears pointer state and installs the handler as the global input processor.
 * removedFromEngine detaches the listeners, empties the sets and unsets the processor.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.component.ZoomComponent;
import app.component.Mover;
import app.component.Sequence;
import app.component.TriggerComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class InputSystem extends EntitySystem {
  /**
   * Copy-on-write sets let loops here and in the handler iterate a snapshot while engine listeners
   * add or remove entities.
   */
  final Set<Entity> uiEntities = new CopyOnWriteArraySet<>();
  final Set<Entity> clickableEntities = new CopyOnWriteArraySet<>();
  final Set<Entity> draggableEntities = new CopyOnWriteArraySet<>();
  final Set<Entity> cameraEntities = new CopyOnWriteArraySet<>();
  final Vector3 worldPoint = new Vector3();
  final Vector3 uiPoint = new Vector3();
  /**
   * Keyed by pointer id: pointerX/Y hold where each pointer went down and lastX/Y where it is now.
   * An entry exists only while that pointer is down, so the map size is the number of active
   * touches.
   */
  final Map<Integer, Integer> pointerX = new ConcurrentHashMap<>();
  final Map<Integer, Integer> pointerY = new ConcurrentHashMap<>();
  final Map<Integer, Integer> lastX = new ConcurrentHashMap<>();
  final Map<Integer, Integer> lastY = new ConcurrentHashMap<>();
  private final InputProcessor inputProcessor = new TouchInputHandler(this);
  private final List<EntityListener> listeners = new ArrayList<>();
  final OrthographicCamera worldCamera;
  final OrthographicCamera uiCamera;
  /**
   * Pixel distance a pointer may move and still count as a tap; for example, a density of 1.5
   * gives 24.
   */
  final float dragThreshold;

  @Override
  public void addedToEngine(final Engine engine) {
    bindFamily(engine, EntityFamilies.UNMARKED_TRIGGERS, clickableEntities);
    bindFamily(engine, EntityFamilies.UNMARKED_SEQUENCES, uiEntities);
    bindFamily(engine, EntityFamilies.UNMARKED_MOVERS, draggableEntities);
    bindFamily(engine, EntityFamilies.ZOOMS, cameraEntities);

    pointerX.clear();
    lastX.clear();
    pointerY.clear();
    lastY.clear();

    Gdx.input.setInputProcessor(inputProcessor);
  }

  public InputSystem(final OrthographicCamera worldCamera, final OrthographicCamera uiCamera) {
    this.worldCamera = worldCamera;
    this.uiCamera = uiCamera;
    this.dragThreshold = Gdx.graphics.getDensity() * 16;
  }

  /**
   * Seeds the set with entities already in the family, then registers a listener to track later
   * changes; the listener is kept so removedFromEngine can detach it.
   */
  private void bindFamily(final Engine engine, final Family f, final Set set) {
    for (final Entity entity : engine.getEntitiesFor(f)) {
      set.add(entity);
    }
    final EntityListener listener = new EntitySetListener(set);
    listeners.add(listener);
    engine.addEntityListener(f, listener);
  }

  public OrthographicCamera getWorldCamera() {
    return worldCamera;
  }

  public OrthographicCamera getUiCamera() {
    return uiCamera;
  }

  public OrthographicCamera getCamera() {
    return getUiCamera();
  }

  public OrthographicCamera getHudCamera() {
    return getUiCamera();
  }

  public OrthographicCamera getConfig() {
    return getUiCamera();
  }

  public OrthographicCamera createCamera() {
    return getWorldCamera();
  }

  public Vector3 getUiPoint() {
    return uiPoint;
  }

  @Override
  public void removedFromEngine(final Engine engine) {
    super.removedFromEngine(engine);
    for (final EntityListener listener : listeners) {
      engine.removeEntityListener(listener);
    }
    listeners.clear();
    clickableEntities.clear();
    uiEntities.clear();
    draggableEntities.clear();
    cameraEntities.clear();
    Gdx.input.setInputProcessor(null);
  }

  @Override
  public void update(final float deltaTime) {
    for (final Entity e : clickableEntities) {
      final TriggerComponent s = ComponentMappers.trigger.get(e);
      if (s != null) {
        s.update(deltaTime, e);
      }
    }

    for (final Entity e : uiEntities) {
      final Sequence s = ComponentMappers.sequence.get(e);
      if (s != null) {
        s.update(deltaTime, e);
      }
    }

    for (final Entity e : draggableEntities) {
      final Mover m = ComponentMappers.mover.get(e);
      if (m != null) {
        m.update(deltaTime);
      }
    }

    // Pinch zoom needs at least two touches, so with one or none the zoom components are left
    // alone.
    if (pointerX.size() > 1) {
      for (final Entity e : cameraEntities) {
        final ZoomComponent pinch = ComponentMappers.zoom.get(e);
        pinch.load(pointerX, pointerY, lastX, lastY);
      }
    }
  }
}
