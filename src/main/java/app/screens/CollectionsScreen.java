/*
 * Scrollable list screen showing one framed block per item collection and a top strip of pickup
 * icons with their counts. The constructor builds the back key handler, the back button and, for
 * each pickup type, a count label and an icon whose ItemFrameBinding listener is given this
 * screen, the type and the label. positionMarkers places such a pair by the slot index that setUp
 * assigns, and hides it above the view until setUp has run. resize sets the UI camera so its
 * origin is the top-left corner. buildContent adds one block per listed collection; tapping a
 * completed frame trades it for a CAP pickup.
 */
package app.screens;

import app.game.PickupType;
import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.component.NinePatchComponent;
import game.level.InputSystem;
import app.quest.ItemCollection;
import app.progress.GameContext;
import app.util.text.format.Layout;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen listing the item collections with the collected pickup counts.
 */
public class CollectionsScreen extends LevelListScreen {
	private final GameContext gameContext;
	private final EntityBuilder builder;
	private final OrthographicCamera uiCamera;
	/**
	 * Pickup type to slot index in the icon strip, filled only by setUp; its size is the slot
	 * count that positionMarkers divides the width by.
	 */
	private final Map<PickupType, Integer> slotIndices;
	
	/**
	 * Where the back key and back button go; it starts as the lobby and createNext replaces it
	 * with the caller.
	 */
	private Screen screen;
	
	/**
	 * Creates a new screen
	 * @param game The game context.
	 */
	public CollectionsScreen(final GameContext game) {
		// The parent gets a new input system with a default world camera and a 1x1 UI camera;
		// resize later gives the UI camera its real size.
		super(game, new InputSystem(new OrthographicCamera(), new OrthographicCamera(1,1)), 220);
		slotIndices = new HashMap<PickupType, Integer>();
		
		// This single builder is used for every entity the screen creates, and all the local
		// builder and engine aliases below refer to it and to the same engine.
		builder = EntityBuilder.create();
		uiCamera = inputSystem.getUiCamera();
		uiCamera.update();
		gameContext = game;
		// Until createNext is called, back returns to the lobby screen held by the game context.
		screen = game.lobbyScreen;
		
		Engine keyEngine = engine;
		EntityBuilder keyBuilder = builder;
		/* Back and Escape keys return to the previous screen. */
		keyBuilder.addFlags((delta,entity) -> transitionTo(screen), new int[] { 
			4, 131
		});
		keyEngine.addEntity(keyBuilder.build());
		
		Engine buttonEngine = engine;
		EntityBuilder buttonBuilder = builder;
		buttonBuilder.setRegionNamed("gfx/gameplay.pack", "button_back");
		// Starting position only; the frame callback set below writes x 48, y viewport height - 48
		// and z -105, so the button follows the camera height.
		buttonBuilder.setVector3(48, camera.viewportHeight - 60, -10);
		buttonBuilder.setOffset(12+60, 12+60);
		buttonBuilder.setFrame((entity,args) -> {
			ComponentMappers.vector.get(entity).setAll(48, camera.viewportHeight - 48, -105);
		});
		buttonBuilder.addFlags((delta,entity) -> transitionTo(screen), new int[] { 
			4, 131
		});
		buttonEngine.addEntity(buttonBuilder.build());
		
		// Adds one count label and one icon per pickup type. The icon's listener is given the
		// label so both can be placed together.
		for (PickupType bonusItem : PickupType.copyValues()) {
			EntityBuilder countBuilder = builder;
			countBuilder.addMarker();
			// The count text starts empty; positionMarkers fills it in.
			countBuilder.setLabel(gameContext.services.getRemoteConfig().getString("fontY"), "", 0.65f, true);
			countBuilder.setVector3(0, 0, -106);
			Entity countDisplay = countBuilder.build();
			engine.addEntity(countDisplay);
			
			Engine iconEngine = engine;
			EntityBuilder iconBuilder = builder;
			iconBuilder.addMarker();
			iconBuilder.setRegionNamed("gfx/gameplay.pack", bonusItem.toString());
			iconBuilder.setVector3(0, 0, -105);
			iconBuilder.setOffset(64, 64);
			iconBuilder.addListener(new ItemFrameBinding(this, bonusItem, countDisplay));
			iconEngine.addEntity(iconBuilder.build());
		}
	}
	
	/**
	 * Places the count label and icon of a pickup type, or moves them out of view.
	 * @param bonusItem The pickup type.
	 * @param countDisplay The entity showing the count.
	 * @param itemDisplay The entity showing the icon.
	 * @param delta The frame time.
	 */
	public void positionMarkers(PickupType bonusItem, Entity countDisplay, Entity itemDisplay, float delta) {
		// slotIndices is empty until setUp runs. Until then both markers move to y 100, above the
		// top edge when the origin is at the top-left. Inside this branch the map is never empty,
		// so the division is safe from zero.
		if (slotIndices.containsKey(bonusItem)) {
			// The count is read from progress on each call, so the label stays current while the
			// screen is shown.
			ComponentMappers.text.get(countDisplay).setText(gameContext.progress.getProgress().getCount(bonusItem).toString());
			float x;
			if (isLandscape()) {
				// Example with four types and a view width of 800: (800-360)/4 = 110 per slot, so
				// index 2 gives 220+238 = 458. In portrait with width 480: 160+(320/4)*2 = 320.
				x = (uiCamera.viewportWidth-360)/slotIndices.size() * slotIndices.get(bonusItem)+238;
			} else {
				x = 160+(uiCamera.viewportWidth-160)/slotIndices.size() * slotIndices.get(bonusItem);
			}
			// The y values are negative because the camera puts the origin at the top edge, with
			// the view below it.
			ComponentMappers.vector.get(countDisplay).setY(-64);
			// The label is 12 to the right of its icon and 16 lower, at y -64 against the icon's
			// -48.
			ComponentMappers.vector.get(countDisplay).setX(12+x);
			ComponentMappers.vector.get(itemDisplay).setY(-48);
			ComponentMappers.vector.get(itemDisplay).setX(x);
		}
		else {
			ComponentMappers.vector.get(countDisplay).setY(100);
			ComponentMappers.vector.get(itemDisplay).setY(100);
		}
	}

	/* (non-Javadoc)
	 * @see app.screens.LevelListScreen#buildContent()
	 */
	@Override
	public void buildContent() {
		// Each collection that passes the index check becomes one group of frame, title, item
		// icons and count labels.
		for (final ItemCollection collection : gameContext.progress.getProgress().collections.entries) {
			// Only collections whose index parses to a number below 11 are listed. An index that is not
			// numeric throws and stops the build.
			if (Integer.parseInt(collection.getIndex()) < 11) {
				final ArrayList<Entity> entitiesBlock = new ArrayList<Entity>();
				
				EntityBuilder frameBuilder = builder;
				// The frame is centred horizontally, 120 narrower than the view and 200 high; the
				// title sits at y 70, icons at -15 and count labels at -40.
				frameBuilder.setVector3(camera.viewportWidth/2f, 0, 0);
				frameBuilder.setOffset(camera.viewportWidth - 120, 200);
				frameBuilder.setNinePatch("gfx/gameplay.pack", collection.isComplete() ? "green_frame" : "gray_frame");
				// Each tap on a completed frame calls decrement on the collection and adds one CAP
				// pickup. Taps keep doing this while the collection stays complete. When it stops being
				// complete, the frame turns gray.
				frameBuilder.addFlags((delta,entity) -> {
					if (collection.isComplete()) {
						collection.decrement();
						gameContext.progress.addCount(PickupType.CAP, 1);
						if (!collection.isComplete()) {
							NinePatchComponent comp = ComponentMappers.ninePatch.get(entity);
							
							comp.setPatch(AssetCache.getPatch("gfx/gameplay.pack", "gray_frame"));
						}
					}
				}, new int[0]);
				entitiesBlock.add(frameBuilder.build());
				
				EntityBuilder titleBuilder = builder;
				titleBuilder.setLabel(gameContext.services.getRemoteConfig().getString("fontY"), collection.getName(), 0.75f, true);
				titleBuilder.setVector3(camera.viewportWidth/2f,  70, -1);
				entitiesBlock.add(titleBuilder.build());
				
				// One icon and one count label are built per entry in the collection's counts map,
				// in that map's iteration order.
				for (Map.Entry<String, Integer> entry : collection.getCounts().entrySet()) {
					// Entry keys must parse as integers or the build throws.
					float x = Layout.layoutItem(Integer.parseInt(entry.getKey()), 2, 120, 
							camera.viewportWidth/2f);
					
					EntityBuilder itemBuilder = builder;
					// For example, collection index "3" and key "1" give the region name "item3-1".
					itemBuilder.setRegionNamed("gfx/collections.pack", new StringBuilder("item").append(collection.getIndex()).append("-").append(entry.getKey()).toString());
					itemBuilder.setOffset(62 + 62, 62 + 62);
					itemBuilder.setVector3(x, -15, -1);
					entitiesBlock.add(itemBuilder.build());
					
					EntityBuilder labelBuilder = builder;
					labelBuilder.setLabel(gameContext.services.getRemoteConfig().getString("fontY"), entry.getValue().toString(), 1.0f, true);
					// Each count label sits 20 right of its icon's x and 25 below it.
					labelBuilder.setVector3(x + 20, -40, -1);
					// The listener holds the entry itself, so the label can show later changes to
					// its value.
					labelBuilder.addListener(new EntryUpdateBinding(entry));
					Entity entity = labelBuilder.build();
					entitiesBlock.add(entity);
				}
				
				// The finished block goes to the parent list as one group, and a new block list is
				// made for the next collection.
				addEntityGroup(entitiesBlock);
			}
		}
		// The refresh runs once, after every group has been added.
		refreshEntities();
	}

	/**
	 * Shows the current count of a collection item on its label.
	 */
	static void updateEntryLabel(Map.Entry entry, Entity entity, float delta) {
		// The entry value must be an Integer or this cast throws.
		ComponentMappers.text.get(entity).setText(((Integer) entry.getValue()).toString());
	}

	@Override
	public Screen createNext(Screen currentScreen) {
		// Remembers the calling screen so the back key and back button return to it.
		screen = currentScreen;
		return this;
	}

	@Override
	public void setUp() {
		// The parent's setup runs before the slot indices are rebuilt.
		super.setUp();
		
		// Cleared first so the indices always match the current PickupType.copyValues order, with
		// no leftover keys.
		slotIndices.clear();
		// With four pickup types the indices run 0 to 3, and positionMarkers multiplies the slot
		// width by them.
		int i = 0;
		for (PickupType bonusItem : PickupType.copyValues()) {
			slotIndices.put(bonusItem, i++);
		}
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// The logical width is 480 in portrait and 800 in landscape. The height follows the aspect
		// ratio: at 1.6, a width of 800 gives 500.
		float viewWidth = (!isLandscape() ? 480 : 800);
		// aspectRatio() must not be zero, and the height is cut down to a whole number; in
		// portrait at 0.5625 the width 480 gives 853.
		int viewHeight = (int) (viewWidth / aspectRatio());
		
		uiCamera.viewportWidth = viewWidth;
		uiCamera.viewportHeight = viewHeight;
		// Centring x on half the width puts x = 0 at the left edge, matching the positive slot
		// positions positionMarkers computes.
		uiCamera.position.x = uiCamera.viewportWidth/2f;
		/* Shift the camera so the origin sits at the top-left corner of the view. */
		uiCamera.position.y = -uiCamera.viewportHeight/2f;
		uiCamera.update();
	}
}
