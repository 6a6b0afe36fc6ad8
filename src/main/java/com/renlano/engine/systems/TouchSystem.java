/*
 * Routes libGDX key and pointer input to entities carrying clickable, touchable, draggable and
 * multi-touch components. Joining an engine fills one set per family, keeps each set current
 * through a SetEntityListener and installs the input adapter as the global input processor;
 * leaving the engine undoes all three. The adapter records every pointer in four maps keyed by
 * pointer id and converts screen positions to world and HUD coordinates for hit tests. With one
 * pointer down, touches drive clicks, presses and drags; a second pointer cancels pending clicks,
 * and update then feeds the maps to multi-touch components each frame.
 */
package com.renlano.engine.systems;

import V0.Components;
import V0.Families;

import X0.Bounds;
import X0.ClickableComponent;
import X0.DraggableComponent;
import X0.MultiTouchComponent;
import X0.PositionComponent;
import X0.TouchableComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TouchSystem extends EntitySystem
{
	private OrthographicCamera worldCamera;

	private final OrthographicCamera hudCamera;

	/**
	 * Copy-on-write sets iterate over a snapshot, so listeners that add or remove entities while
	 * input or update loops run do not make those loops fail.
	 */
	private final CopyOnWriteArraySet touchables;

	private final CopyOnWriteArraySet clickables;

	private final CopyOnWriteArraySet draggables;

	private final CopyOnWriteArraySet multiTouchables;

	/**
	 * Latest pointer position in world coordinates, written by unprojectPointer and handed out as
	 * this same instance by getWorldTouch.
	 */
	private final Vector3 worldTouch;

	/**
	 * Latest pointer position in HUD coordinates, kept the same way as worldTouch.
	 */
	private final Vector3 hudTouch;

	/**
	 * Maps pointer id to screen X at touch down; an entry exists only while its pointer is down,
	 * so size() is the number of pointers held, and ys works the same way.
	 */
	private final ConcurrentHashMap xs;

	private final ConcurrentHashMap ys;

	/**
	 * Maps pointer id to latest screen X, updated on every drag; together with xs this gives
	 * multi-touch components start and current positions.
	 */
	private final ConcurrentHashMap lastXs;

	private final ConcurrentHashMap lastYs;

	// Distance a pointer may move away from its start before a click is cancelled
	private final float touchSlop;

	/**
	 * Holds all input handling; created once in the constructor and installed again whenever the
	 * system joins an engine.
	 */
	private final InputAdapter inputProcessor;

	/**
	 * Listeners made by registerFamily, kept so that removedFromEngine can detach every one.
	 */
	private final ArrayList listeners;

	/**
	 * Copies the family's current members into the set first, then attaches a listener so that
	 * later joins and leaves reach the same set.
	 */
	private void registerFamily(Engine engine, Family family, Set set) {
		Iterable familyEntities;
		familyEntities = engine.getEntitiesFor(family);
		Iterator iterator = familyEntities.iterator();
		while(iterator.hasNext())
		{

			Entity entity = (Entity)iterator.next();
			set.add(entity);
		}
		SetEntityListener listener = new SetEntityListener(set);
		this.listeners.add(listener);
		engine.addEntityListener(family, listener);
	}

	@Override
	public void addedToEngine(Engine engine) {
		Families families = Families.INSTANCE;
		Family family = families.getClickableFamily();
		this.registerFamily(engine, family, (Set)this.clickables);
		families = Families.INSTANCE;
		family = families.getTouchableFamily();
		this.registerFamily(engine, family, (Set)this.touchables);
		families = Families.INSTANCE;
		family = families.getDraggableFamily();
		this.registerFamily(engine, family, (Set)this.draggables);
		families = Families.INSTANCE;
		family = families.getMultiTouchFamily();
		this.registerFamily(engine, family, (Set)this.multiTouchables);
		// Pointer maps are cleared so that pointers left down from an earlier session do not count
		// toward the multi-touch threshold.
		this.xs.clear();
		this.lastXs.clear();
		this.ys.clear();
		this.lastYs.clear();
		// Replaces any input processor set earlier.
		Gdx.input.setInputProcessor(this.inputProcessor);
	}

	public final OrthographicCamera getWorldCamera() {
		return this.worldCamera;
	}

	public final OrthographicCamera getHudCamera() {
		return this.hudCamera;
	}

	public final Vector3 getHudTouch() {
		return this.hudTouch;
	}

	public final Vector3 getWorldTouch() {
		return this.worldTouch;
	}

	/**
	 * A new or null world camera takes effect at the next input event; with null, entities without
	 * a HUD component can no longer be hit.
	 */
	public final void setWorldCamera(OrthographicCamera worldCamera) {
		this.worldCamera = worldCamera;
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		Iterator iterator = this.listeners.iterator();
		while(iterator.hasNext())
		{
			engine.removeEntityListener((SetEntityListener)iterator.next());
		}
		this.listeners.clear();
		this.clickables.clear();
		this.touchables.clear();
		this.draggables.clear();
		this.multiTouchables.clear();
		// After removal, input no longer reaches this system's adapter.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void update(float deltaTime) {
		Iterator iterator;
		Iterable entities;
		Entity entity;
		// Every clickable and touchable gets a per-frame update with its entity; members missing
		// the component are skipped.
		entities = (Iterable)this.clickables;
		iterator = entities.iterator();
		while(iterator.hasNext())
		{
			entity = (Entity)iterator.next();
			ClickableComponent clickable = (ClickableComponent)Components.getClickableMapper().get(entity);
			if(clickable != null)
			{
				clickable.update(deltaTime, entity);
			}
		}

		entities = (Iterable)this.touchables;
		iterator = entities.iterator();
		while(iterator.hasNext())
		{
			entity = (Entity)iterator.next();
			TouchableComponent touchable = (TouchableComponent)Components.getTouchableMapper().get(entity);
			if(touchable != null)
			{
				touchable.update(deltaTime, entity);
			}
		}

		entities = (Iterable)this.draggables;
		iterator = entities.iterator();
		while(iterator.hasNext())
		{
			entity = (Entity)iterator.next();
			DraggableComponent draggable = (DraggableComponent)Components.getDraggableMapper().get(entity);
			if(draggable != null)
			{
				draggable.update(deltaTime);
			}
		}

		// Multi-touch handling runs only while two or more pointers are down, receiving the down
		// and latest positions of every pointer.
		if(this.xs.size() > 1)
		{
			entities = (Iterable)this.multiTouchables;
			iterator = entities.iterator();
			while(iterator.hasNext())
			{
				entity = (Entity)iterator.next();
				MultiTouchComponent multiTouchComponent = (MultiTouchComponent)Components.getMultiTouchMapper().get(entity);
				multiTouchComponent.onTouches(this.xs, this.ys, this.lastXs, this.lastYs);
			}
		}
	}

	public TouchSystem(OrthographicCamera worldCamera, OrthographicCamera hudCamera)
	{
		this.worldCamera = worldCamera;
		this.hudCamera = hudCamera;
		this.touchables = new CopyOnWriteArraySet();
		this.clickables = new CopyOnWriteArraySet();
		this.draggables = new CopyOnWriteArraySet();
		this.multiTouchables = new CopyOnWriteArraySet();
		this.listeners = new ArrayList();
		this.worldTouch = new Vector3();
		this.hudTouch = new Vector3();
		this.xs = new ConcurrentHashMap();
		this.ys = new ConcurrentHashMap();
		this.lastXs = new ConcurrentHashMap();
		this.lastYs = new ConcurrentHashMap();
		// Slop scales with screen density, so density 2 gives 32, and it is compared against raw
		// screen coordinates.
		this.touchSlop = Gdx.graphics.getDensity() * 16;
		this.inputProcessor = new InputAdapter() {
			// Hit test against an axis-aligned box centred on the entity's position: with X 100
			// and width 40, a touch hits only for X strictly between 80 and 120, so a touch
			// exactly on the edge misses. Returns false when the needed camera, bounds or position
			// is missing.
			private final boolean isTouching(Entity entity) {
				Bounds bounds = (Bounds)Components.getBoundsMapper().get(entity);
				PositionComponent position = (PositionComponent)Components.getPositionMapper().get(entity);
				boolean touching;
				if(Components.getHudMapper().get(entity) == null) {
					// entities without a HUD component are hit-tested in world coordinates
					if(getWorldCamera() != null && bounds != null && position != null) {
						if(position.getX() - bounds.getWidth() / (float)2 < getWorldTouch().x) {
							if(position.getX() + bounds.getWidth() / (float)2 > getWorldTouch().x) {
								if(position.getY() - bounds.getHeight() / (float)2 < getWorldTouch().y) {
									if(position.getY() + bounds.getHeight() / (float)2 > getWorldTouch().y) {
										touching = true;
									}else{
										touching = false;
									}
								}else{
									touching = false;
								}
							}else{
								touching = false;
							}
						}else{
							touching = false;
						}
					}else{
						touching = false;
					}
					return touching;
				}else{
					// HUD entities are tested with the HUD camera and hudTouch instead.
					if(getHudCamera() != null && bounds != null && position != null) {
						if(position.getX() - bounds.getWidth() / (float)2 < getHudTouch().x) {
							if(position.getX() + bounds.getWidth() / (float)2 > getHudTouch().x) {
								if(position.getY() - bounds.getHeight() / (float)2 < getHudTouch().y) {
									if(position.getY() + bounds.getHeight() / (float)2 > getHudTouch().y) {
										touching = true;
									}else{
										touching = false;
									}
								}else{
									touching = false;
								}
							}else{
								touching = false;
							}
						}else{
							touching = false;
						}
					}else{
						touching = false;
					}
					return touching;
				}
			}

			// Must run before isTouching, which reads only the two shared vectors; a null camera
			// leaves its vector at the value from the previous event.
			private final void unprojectPointer(int screenX, int screenY) {
				Camera camera;
				camera = getWorldCamera();
				if(camera != null) {
					camera.unproject(getWorldTouch().set((float)screenX, (float)screenY, 0.0F));
				}

				camera = getHudCamera();
				if(camera != null) {
					camera.unproject(getHudTouch().set((float)screenX, (float)screenY, 0.0F));
				}
			}

			@Override
			public boolean keyDown(int keycode) {
				Iterable entities = (Iterable)TouchSystem.this.clickables;
				for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
				{
					Entity element = (Entity) iterator.next();
					ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(element);
					// keys are only read here; clickables fire on key up
					clickable.getKeys();
				}

				// A key listed by a touchable presses it, and keyUp with the same key releases it,
				// mirroring a touch press and release.
				entities = (Iterable)TouchSystem.this.touchables;
				for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
				{
					Entity element = (Entity) iterator.next();
					TouchableComponent touchable = (TouchableComponent) Components.getTouchableMapper().get(element);
					int[] keys = touchable.getKeys();
					for (int key : keys)
					{
						if (key == keycode)
						{
							touchable.setPressed(true);
						}
					}
				}
				// InputAdapter's default returns false, so key events are reported as unhandled.
				return super.keyDown(keycode);
			}

			@Override
			public boolean keyUp(int keycode) {
				Iterable entities = (Iterable)TouchSystem.this.clickables;
				for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
				{
					Entity element = (Entity) iterator.next();
					ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(element);
					// A clickable clicks once for each matching entry in its key list, so a key
					// listed twice clicks twice.
					int[] keys = clickable.getKeys();
					for (int key : keys)
					{
						if (key == keycode)
						{
							clickable.click();
						}
					}
				}

				entities = (Iterable)TouchSystem.this.touchables;
				for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
				{
					Entity element = (Entity) iterator.next();
					TouchableComponent touchable = (TouchableComponent) Components.getTouchableMapper().get(element);
					int[] keys = touchable.getKeys();
					for (int key : keys)
					{
						if (key == keycode)
						{
							touchable.setPressed(false);
						}
					}
				}
				return super.keyUp(keycode);
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// The down position is stored as both the start and the latest position of the
				// pointer.
				xs.put(pointer, screenX);
				ys.put(pointer, screenY);
				lastXs.put(pointer, screenX);
				lastYs.put(pointer, screenY);
				// A second pointer turns the gesture into multi-touch: every clickable loses its
				// pointer, so no click fires on release, and multi-touch components restart from
				// the new set of pointers.
				if(xs.size() > 1) {
					Iterable entities = (Iterable)TouchSystem.this.clickables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity) iterator.next();
						ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(entity);
						clickable.setPointer(-1);
					}

					entities = (Iterable)TouchSystem.this.multiTouchables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity) iterator.next();
						MultiTouchComponent multiTouch = (MultiTouchComponent) Components.getMultiTouchMapper().get(entity);
						multiTouch.reset();
					}
				}else{
					this.unprojectPointer(screenX, screenY);
					// Every clickable that is hit takes the pointer, not just the topmost; touchUp
					// later picks the one with the lowest depth among them.
					Iterable entities = (Iterable)TouchSystem.this.clickables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity)iterator.next();
						if(this.isTouching(entity)) {
							ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(entity);
							clickable.setPointer(pointer);
							clickable.setTouchStart(screenX, screenY);
						}
					}

					boolean touching = false;

					entities = (Iterable)TouchSystem.this.touchables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity)iterator.next();
						if(this.isTouching(entity)) {
							TouchableComponent touchable = (TouchableComponent)Components.getTouchableMapper().get(entity);
							touchable.setPressed(true);
							touchable.setPointer(pointer);
							touching = true;
						}
					}

					//If not touching a button -> can be dragged
					if(!touching) {
						// Drags start only when the touch hit no touchable, and then every
						// draggable is told, whether it was hit or not.
						entities = (Iterable)TouchSystem.this.draggables;
						for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
						{
							Entity entity = (Entity)iterator.next();
							DraggableComponent draggable = (DraggableComponent)Components.getDraggableMapper().get(entity);
							draggable.onDragStart(screenX, screenY, pointer);
						}
					}
				}

				return super.touchDown(screenX, screenY, pointer, button);
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				this.unprojectPointer(x, y);
				lastXs.put(pointer, x);
				lastYs.put(pointer, y);
				// With more than one pointer down, a drag only updates the latest positions used
				// by multi-touch.
				if(xs.size() <= 1) {
					//Canceling clickables click when pointer moved too far from click start position
					Iterable entities = (Iterable)TouchSystem.this.clickables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity) iterator.next();
						ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(entity);
						// Cancellation uses a strict comparison in screen pixels: with slop 32 and
						// start (100, 100), moving to (140, 100) exceeds it and clears the
						// pointer.
						if(clickable.getPointer() == pointer
								&& (Math.abs(x - clickable.getStartX()) > touchSlop || Math.abs(y - clickable.getStartY()) > touchSlop)) {
							clickable.setPointer(-1);
						}
					}

					//Checking whether any touchable is pressed
					boolean touching = false;
					// Any pressed touchable blocks dragging, whether it was pressed by this
					// pointer or by a key.
					Iterator touchableIterator = TouchSystem.this.touchables.iterator();

					while(touchableIterator.hasNext())
					{
						Entity entity = (Entity) touchableIterator.next();
						if(!touching) {
							touching = ((TouchableComponent)Components.getTouchableMapper().get(entity)).isPressed();
						}
					}

					if(!touching) {
						//If not touching a button -> drag
						entities = (Iterable)TouchSystem.this.draggables;
						for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
						{
							Entity entity = (Entity) iterator.next();
							DraggableComponent draggable = (DraggableComponent) Components.getDraggableMapper().get(entity);
							draggable.onDrag(x, y, pointer);
						}
					}
				}

				return super.touchDragged(x, y, pointer);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				this.unprojectPointer(screenX, screenY);
				// The pointer is removed before counting, so lifting one of two fingers leaves
				// size 1 and runs the single-pointer path; clickables cleared at the second touch
				// down do not click.
				xs.remove(pointer);
				ys.remove(pointer);
				lastXs.remove(pointer);
				lastYs.remove(pointer);
				if(xs.size() <= 1) {
					//Clicking the most interactive (lowest z-depth) entity when pointer is still in click start area
					ClickableComponent closest = null;
					// Starting at 10000, only clickables with a depth below it can be clicked, and
					// ties keep the first one found; hits at depths -5 and 2 click only the -5
					// one.
					float minDepth = 10000.0F;
					Iterable entities = (Iterable)TouchSystem.this.clickables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity entity = (Entity) iterator.next();
						ClickableComponent clickable = (ClickableComponent) Components.getClickableMapper().get(entity);
						// The release must stay strictly within slop of the start and still fall
						// inside the entity's bounds.
						if(clickable.getPointer() == pointer && Math.abs(screenX - clickable.getStartX()) < touchSlop
								&& Math.abs(screenY - clickable.getStartY()) < touchSlop && this.isTouching(entity)) {
							float depth = ((PositionComponent) Components.getPositionMapper().get(entity)).getDepth();
							if(depth < minDepth) {
								minDepth = depth;
								closest = clickable;
							}
						}
					}

					if(closest != null) {
						closest.click();
					}

					//Checking that pointer matches a touchable's pointer and if so, set not pressed any more
					boolean handled = false;

					entities = (Iterable)TouchSystem.this.touchables;
					for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
					{
						Entity element = (Entity) iterator.next();
						TouchableComponent touchable = (TouchableComponent) Components.getTouchableMapper().get(element);
						// Only the touchable holding this pointer and still pressed is released.
						if(pointer == touchable.getPointer()) {
							if(touchable.isPressed()) {
								touchable.setPressed(false);
								handled = true;
							}
						}
					}

					//Finish dragging when no touchable handled the pointer
					if(!handled) {
						// Drags end for every draggable only when no touchable was released by
						// this pointer.
						entities = (Iterable)TouchSystem.this.draggables;
						for (Iterator iterator = entities.iterator(); iterator.hasNext(); )
						{
							Entity entity = (Entity) iterator.next();
							DraggableComponent draggable = (DraggableComponent)Components.getDraggableMapper().get(entity);
							draggable.onDragEnd(screenX, screenY, pointer);
						}
					}
				}

				return super.touchUp(screenX, screenY, pointer, button);
			}

		};
	}
}
