/*
 * Shop screen of trade rows, each with granted items on the left and one tappable price frame per
 * price on the right. A tap takes that price and adds every granted item, but only if the saved
 * count covers the price. The constructor adds a back button and an icon and counter pair for each
 * pickup type. setUp sizes the UI camera, numbers every pickup type into slotIndex and then builds
 * the rows. placeCounter lays out a counter and icon from that numbering, and updateAffordFrame
 * colours a price frame by affordability.
 */
package app.screens;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.component.NinePatchComponent;
import app.component.VectorComponent;
import app.component.Marked;
import app.component.TextLabel;
import app.game.PickupType;
import app.game.SingleEntryMap;
import app.progress.GameContext;
import app.progress.SaveData;
import game.level.InputSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.NinePatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.ixlalor.jadv.RemoteConfig;

public class ShopScreen extends LevelListScreen implements Screen
{
	private final OrthographicCamera uiCamera;
	/**
	 * Maps each pickup type to its position in copyValues order and is refilled by setUp.
	 * placeCounter uses the position and the map size to spread the counters horizontally.
	 */
	private final Map slotIndex = new HashMap();

	public ShopScreen(GameContext game)
	{
		super(game, new InputSystem(new OrthographicCamera(1, 1), new OrthographicCamera(1, 1)), 220);
		// The back button returns to currentScreen. It starts as the menu and is replaced by
		// createNext with the screen that opened the shop.
		currentScreen = game.menuScreen;

		uiCamera = inputSystem.getUiCamera();
		renderSystem.bindLifecycle(uiCamera);

		// Back button
		engine.addEntity(entityBuilder
				.addMarker()
				.setRegionNamed("gfx/gameplay.pack", "button_back")
				.setVector3(48, -48, -105)
				.setOffset(64, 64)
				.addFlags((f, owner) ->
				{
					game.onBackPressed();
					super.transitionTo(currentScreen);
				}, 4, 131)
				.build());

		// Item icons and their counters
		for (PickupType type : PickupType.copyValues())
		{
			// The counter is built before its icon because the icon's ShopCounterUpdater keeps a
			// reference to it.
			Entity counterEntity = entityBuilder
					.addMarker()
					.setLabel(((RemoteConfig) game.config.get()).getString("fontY"), "", 0.65f, true)
					.setVector3(0, -64, -106)
					.build();
			engine.addEntity(counterEntity);

			engine.addEntity(entityBuilder
					.addMarker()
					.setRegionNamed("gfx/gameplay.pack", type.toString())
					.setVector3(0, -48, -105)
					.setOffset(64, 64)
					.setHandler(new ShopCounterUpdater(this, type, counterEntity))
					.build());
		}
	}

	/**
	 * Going by the code, the entries of cost are the granted items shown on the left. Each entry
	 * of reward is a separate price with its own buy frame on the right.
	 */
	private void addTradeRows(HashMap cost, HashMap reward)
	{
		List entities = new ArrayList();

		// Row background frame
		entities.add(entityBuilder
				.setVector3(camera.viewportWidth / 2f, 0, 0)
				.setOffset(camera.viewportWidth - 120, 200)
				.setNinePatch("gfx/gameplay.pack", "gray_frame")
				.build());

		// The left side spreads over 300 units. One granted item gets step 300; two get 150, which
		// puts their icons at x 140 and 290.
		float step = 300f / cost.size();
		float tabPosition = 140;

		// Left side — items granted on purchase
		for (Map.Entry<PickupType, Integer> entry : (Set<Map.Entry<PickupType, Integer>>) cost.entrySet())
		{
			String value = entry.getValue().toString();

			entities.add(entityBuilder.setVector3(tabPosition, 16, -1)
					.setRegionNamed("gfx/gameplay.pack", entry.getKey().toString())
					.setOffset(120, 120).build());

			// Labels shift left 16 units per character, so a value of 20 at tabPosition 140 sits
			// at 140 + 48 - 32 = 156.
			entities.add(entityBuilder.setVector3(tabPosition + 48 - value.length() * 16, -16, -2)
					.setLabel(((RemoteConfig) game.config.get()).getString("fontY"), value, 1, true)
					.build());

			tabPosition += step;
		}

		// Right side — prices, tap one to buy
		tabPosition = camera.viewportWidth - 140;
		// Prices run right to left, starting 140 units inside the right edge and spaced 130 units
		// apart, in the map's iteration order.
		for (Map.Entry<PickupType, Integer> entry : (Set<Map.Entry<PickupType, Integer>>) reward.entrySet())
		{
			String value = entry.getValue().toString();
			Integer val = entry.getValue();
			PickupType type = entry.getKey();

			entities.add(entityBuilder.setVector3(tabPosition, -32, -1)
					.setOffset(120, 80)
					.setNinePatch("gfx/gameplay.pack", "green_frame")
					.setHandler(new ItemUpdateAction(this, type, val))
					.addFlags((f, owner) ->
					{
						// Pay the price and grant every item of the left side
						if (game.progress.getSaveData().getCount(type) >= val)
						{
							// The count is checked at tap time, then the price is taken and every
							// granted entry is added. With 25 coins, tapping the 20-coin price of
							// the first row leaves 5 coins and adds one crystal.
							game.progress.add(type, -val);
							for (Map.Entry<PickupType, Integer> granted : (Set<Map.Entry<PickupType, Integer>>) cost.entrySet())
								game.progress.add(granted.getKey(), granted.getValue());
						}
					})
					.build());

			entities.add(entityBuilder.setVector3(tabPosition, -32, -2)
					.setRegionNamed("gfx/gameplay.pack", entry.getKey().toString())
					.setOffset(64, 64)
					.build());

			entities.add(entityBuilder.setVector3(tabPosition + 48 - value.length() * 16, -48, -3)
					.setLabel(((RemoteConfig) game.config.get()).getString("fontY"), value, .75f, true)
					.build());

			tabPosition -= 130;
		}

		addEntityGroup(entities);
	}

	@Override
	public void buildContent()
	{
		Integer one = 1;
		Integer count_two = 2;

		// The first row grants one crystal for either 20 coins or 10 diamonds. Rows with two
		// granted entries give all of them for a single price.
		HashMap oneCrystal = SingleEntryMap.of(PickupType.CRYSTAL, one);
		HashMap coinsAndDiamonds = SingleEntryMap.of(PickupType.COIN, 20);
		coinsAndDiamonds.put(PickupType.DIAMOND, 10);
		addTradeRows(oneCrystal, coinsAndDiamonds);

		addTradeRows(
				SingleEntryMap.of(PickupType.COIN, count_two),
				SingleEntryMap.of(PickupType.DIAMOND, one));

		addTradeRows(
				SingleEntryMap.of(PickupType.DIAMOND, one),
				SingleEntryMap.of(PickupType.COIN, 5));

		addTradeRows(
				SingleEntryMap.of(PickupType.BOOT, one),
				SingleEntryMap.of(PickupType.CRYSTAL, 7));

		addTradeRows(
				SingleEntryMap.of(PickupType.BOTTLE, one),
				SingleEntryMap.of(PickupType.CRYSTAL, 5));

		HashMap bottlesAndBoots = SingleEntryMap.of(PickupType.BOTTLE, 5);
		bottlesAndBoots.put(PickupType.BOOT, 5);
		addTradeRows(bottlesAndBoots, SingleEntryMap.of(PickupType.CRYSTAL, 55));

		HashMap fewBottlesAndBoots = SingleEntryMap.of(PickupType.BOTTLE, 2);
		fewBottlesAndBoots.put(PickupType.BOOT, 2);
		HashMap capAndCrystals = SingleEntryMap.of(PickupType.CAP, one);
		capAndCrystals.put(PickupType.CRYSTAL, 35);
		addTradeRows(fewBottlesAndBoots, capAndCrystals);

		HashMap oneCap = SingleEntryMap.of(PickupType.CAP, one);
		HashMap crystalsAndDiamonds = SingleEntryMap.of(PickupType.CRYSTAL, 45);
		crystalsAndDiamonds.put(PickupType.DIAMOND, 800);
		addTradeRows(oneCap, crystalsAndDiamonds);

		refreshEntities();
	}

	public void placeCounter(PickupType type, Entity counterLabel, Entity icon, float deltaTime)
	{
		// Types missing from slotIndex pass true to Marked.setMarked and skip the text and
		// position update below.
		Marked.setMarked(!slotIndex.containsKey(type), counterLabel, icon);

		if (slotIndex.containsKey(type))
		{
			((TextLabel) ComponentMappers.TEXT_LABEL.get(counterLabel)).setText(game.progress.getSaveData()
					.getCount(type).toString());

			final float col;
			// Landscape example with four types and a viewport 800 wide: slot 2 gives 238 + (800 -
			// 360) / 4 * 2 = 458, so the icon sits at 458 and its counter at 470. In portrait at
			// width 480, the same slot gives 160 + 320 / 4 * 2 = 320.
			if (isLandscape())
				col = 238 + (uiCamera.viewportWidth - 360) / slotIndex.size()
						* ((Integer) slotIndex.get(type));
			else
				col = 160 + (uiCamera.viewportWidth - 160) / slotIndex.size()
						* ((Integer) slotIndex.get(type));
			((VectorComponent) ComponentMappers.VECTOR.get(counterLabel)).setX(col + 12);
			((VectorComponent) ComponentMappers.VECTOR.get(icon)).setX(col);
		}
	}

	public void updateAffordFrame(PickupType type, Integer val,
								  Entity component, float deltaTime)
	{
		// The frame is green when the saved count of the type is at least the price and red
		// otherwise. A price of 20 with 19 held shows red.
		NinePatch patch = AssetCache.getPatch(
				"gfx/gameplay.pack",
				game.progress.getSaveData().getCount(type) >= val
						? "green_frame" : "red_frame");
		((NinePatchComponent) ComponentMappers.NINE_PATCH.get(component)).setPatch(patch);
	}

	@Override
	protected void transitionTo(Screen screen)
	{
		super.transitionTo(screen);
	}

	@Override
	public Screen createNext(Screen p)
	{
		// Records the screen being left as the back target and returns this same instance.
		currentScreen = p;
		return this;
	}

	@Override
	public void setUp()
	{
		// Resize first so uiCamera and isLandscape() match the window before anything is laid out.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		SaveData save = game.progress.getSaveData();
		game.progress.setSaveData(save);

		// Cleared and refilled so that each type maps to 0, 1, 2 and so on in copyValues order
		// before buildContent lays anything out.
		slotIndex.clear();

		int i = 0;
		PickupType[] types = PickupType.copyValues();
		for (PickupType type : types)
			slotIndex.put(type, i++);

		buildContent();
	}

	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

		float viewportWidth = isLandscape() ? 800 : 480;
		// Height follows the aspect ratio and is truncated to int. At width 800 and an aspect
		// ratio of 1.6, it is 500.
		int viewportHeight = (int) (viewportWidth / aspectRatio());
		uiCamera.viewportWidth = viewportWidth;
		uiCamera.viewportHeight = viewportHeight;
		// Centering at (w/2, -h/2) puts the view's top-left corner at the origin, with y negative
		// downward. That is why entities here use negative y values such as -48.
		uiCamera.position.x = uiCamera.viewportWidth / 2;
		uiCamera.position.y = -uiCamera.viewportHeight / 2;
		uiCamera.update();
	}
}
