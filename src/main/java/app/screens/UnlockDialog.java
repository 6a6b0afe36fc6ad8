/*
 * Builds an entity group for a dialog that unlocks an episode with caps, using episode.getLives()
 * as the price. createEntities picks a layout from the current cap count. With enough caps it
 * shows Yes and No, where Yes spends the caps, unlocks episode.getScore() in the save data and
 * runs onComplete. Otherwise it shows a message, a shop button that opens the bank with caps
 * selected, and an OK button. setEpisode must be called before entities are created, and layout
 * lambdas registered with entityPool size and place entities from the camera viewport.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.game.PickupType;
import app.game.PlayerData;
import app.progress.GameContext;
import app.progress.SaveData;
import common.text.TextWrap;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import ru.ixlalor.jadv.RemoteConfig;

public class UnlockDialog extends EntityGroup
{
	/**
	 * Color(int) reads RGBA8888, so this is white at alpha 0xc0, about 75% opaque. It is applied
	 * to every corner of the full-screen overlay.
	 */
	private static final Color panelTint = new Color(0xffffffc0);

	private final EntityBuilder builder = EntityBuilder.create();
	private final ResourceBundle strings;
	/**
	 * Listens to the builder and collects the transform, dimension and label initializers
	 * registered below. It is emptied in onDisabled.
	 */
	private final ComponentRegistry entityPool = new ComponentRegistry();
	private final OrthographicCamera camera;
	private final BaseScreen navigator;
	private final GameContext game;
	private PlayerData episode;
	/**
	 * Optional; it runs only after a successful purchase, once the caps are spent and the unlock
	 * is saved.
	 */
	private Runnable onComplete;

	UnlockDialog(
			BaseScreen navigator, Engine engine,
			GameContext game, OrthographicCamera cam)
	{
		super(engine);
		this.navigator = navigator;
		this.camera = cam;
		this.game = game;
		strings = game.getI18n().getBundle();
	}

	public UnlockDialog setEpisode(PlayerData episode)
	{
		this.episode = episode;
		return this;
	}

	public UnlockDialog setOnComplete(Runnable r)
	{
		this.onComplete = r;
		return this;
	}

	@Override
	protected void onDisabled()
	{
		entityPool.clear();
	}

	@Override
	protected Entity[] createEntities()
	{
		String message;
		List entities = new ArrayList();

		builder.addListener(entityPool);
		entities.add(builder.build());

		// The price is the episode's getLives(). With a price of 3, holding 3 caps shows Yes and
		// No, while holding 2 shows the shop and OK layout.
		if (game.progress.getCount(PickupType.CAP) >= episode.getLives())
		{
			// Captured when the dialog is built, so the Yes handler checks and charges the same
			// price the message states.
			final Integer capsNeeded = episode.getLives();

			// "No" label
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						// Each button is a label at z -1003 over a frame hotspot at -1002 in the
						// same position. No sits at two thirds of the width and Yes at one third,
						// both 60% of the height down.
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth * 2 / 3f,
								-camera.viewportHeight * .6f,
								-1003);
					})
					.setLabel(((RemoteConfig) game.config.get()).getString("fontW"), strings.getString("no"), 0.7f, true)
					.build());

			// "No" hotspot closes the dialog
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth * 2 / 3f,
								-camera.viewportHeight * .6f,
								-1002);
					})
					.setOffset(camera.viewportWidth / 6f, camera.viewportWidth / 8f)
					.setNinePatch("gfx/gameplay.pack", "green_frame")
					.addFlags((f, entity) -> disable())
					.build());

			// "Yes" label
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth / 3f,
								-camera.viewportHeight * .6f,
								-1003);
					})
					.setLabel(((RemoteConfig) game.config.get()).getString("fontW"), strings.getString("yes"), 0.7f, true)
					.build());

			// "Yes" hotspot spends caps and unlocks the episode
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth / 3f,
								-camera.viewportHeight * .6f,
								-1002);
					})
					.setOffset(camera.viewportWidth / 6f, camera.viewportWidth / 8f)
					.setNinePatch("gfx/gameplay.pack", "green_frame")
					.addFlags((f, entity) ->
					{
						// Rechecked at tap time because the count can change while the dialog is
						// open. If the caps fall short, the tap does nothing and the dialog stays
						// open.
						if (game.progress.getCount(PickupType.CAP) >= capsNeeded)
						{
							// The caps are deducted, the group is disabled, the episode is
							// unlocked in the save data and stored back, and then onComplete runs.
							// With 5 caps and a price of 3, 2 caps remain.
							game.progress.add(PickupType.CAP, -capsNeeded);
							disable();
							SaveData saveData = game.progress.getSaveData();
							saveData.unlock(episode.getScore());
							game.progress.setSaveData(saveData);

							if (onComplete != null)
								onComplete.run();
						}
					})
					.build());

			// Both branch messages are formatted with the same cap price from getLives().
			message = String.format(strings.getString("unlock.episode"), episode.getLives());
		}
		else
		{
			// "Bank" icon on the shop button
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth / 3f,
								-camera.viewportHeight * .6f,
								-1003
						);
					})
					.setRegionNamed("gfx/gameplay.pack", "bank")
					.addDimensionInitializer(entityPool, component ->
					{
						DimensionComponent dim = (DimensionComponent) component;
						// The icon side is the geometric mean of the viewport sides divided by 8.
						// An 800 by 480 view gives about 619.7 / 8, near 77.5 units.
						float s = (float) Math.sqrt(camera.viewportWidth * camera.viewportHeight) / 8;
						dim.setSize(s, s);
					})
					.build());

			// Shop hotspot (opens the shop with caps selected)
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth / 3f,
								-camera.viewportHeight * .6f,
								-1002);
					})
					.setOffset(camera.viewportWidth / 4f, camera.viewportWidth / 8f)
					.setNinePatch("gfx/gameplay.pack", "green_frame")
					.addFlags((f, owner) ->
					{
						// The dialog closes first, then the bank opens with caps preselected.
						disable();
						BankScreen bank = game.bankScreen;
						bank.selectItem(PickupType.CAP);
						navigator.transitionTo(bank);
					})
					.build());

			// "OK" label
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth * 2 / 3f,
								-camera.viewportHeight * .6f,
								-1003);
					})
					.setLabel(((RemoteConfig) game.config.get()).getString("fontW"), strings.getString("ok"), 0.7f, true)
					.build());

			// "OK" hotspot closes the dialog
			entities.add(builder
					.addMarker()
					.addTransformTween(entityPool, component ->
					{
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth * 2 / 3f,
								-camera.viewportHeight * .6f,
								-1002);
					})
					.setOffset(camera.viewportWidth / 4f, camera.viewportWidth / 8f)
					.setNinePatch("gfx/gameplay.pack", "green_frame")
					.addFlags((f, owner) -> disable())
					.build());

			// "Cap" image beside the message
			entities.add(builder
					.addMarker()
					.setRegionNamed("gfx/gameplay.pack", "cap")
					.addTransformTween(entityPool, component ->
					{
						// The cap image sits left of the message, at 35% of the height down, the
						// same height as the message.
						VectorComponent dim = (VectorComponent) component;
						dim.setAll(
								camera.viewportWidth / 4.5f,
								-camera.viewportHeight * .35f,
								-1003
						);
					})
					.addDimensionInitializer(entityPool, component ->
					{
						DimensionComponent dim = (DimensionComponent) component;
						float s = (float) Math.sqrt(camera.viewportWidth * camera.viewportHeight) / 8;
						dim.setSize(s, s);
					})
					.build());

			message = String.format(strings.getString("unlock.needstoken"), episode.getLives());
		}

		// Message text
		entities.add(builder
				.addMarker()
				.addTransformTween(entityPool, component ->
				{
					// The message sits at x = width / 1.75, about 457 in an 800-wide view, at z
					// -1001, between the buttons and the panel at -1000.
					VectorComponent dim = (VectorComponent) component;
					dim.setAll(
							camera.viewportWidth / 1.75f,
							-camera.viewportHeight * .35f,
							-1001
					);
				})
				.addLabelInitializer(entityPool, component ->
				{
					TextLabel spr = (TextLabel) component;
					spr.setFontName(((RemoteConfig) game.config.get()).getString("fontW"));
					spr.setScale(0.7f);
					spr.setWrapped(true);
					// Wraps at 30 columns when the view is wider than it is tall, and at 15
					// otherwise, square views included.
					spr.setText(TextWrap.wrap(
							message,
							camera.viewportWidth > camera.viewportHeight ? 30 : 15));
				})
				.build());

		// Fullscreen tinted overlay behind the panel, with an empty tap handler
		Entity editorize = builder
				.reset()
				.addMarker()
				.addTransformTween(entityPool, component ->
				{
					VectorComponent dim = (VectorComponent) component;
					dim.setAll(
							camera.viewportWidth / 2f,
							-camera.viewportHeight / 2f,
							-999);
				})
				.addDimensionInitializer(entityPool, component ->
				{
					DimensionComponent dim = (DimensionComponent) component;
					dim.setSize(
							camera.viewportWidth,
							camera.viewportHeight);
				})
				.setColors(new Color[]{panelTint, panelTint, panelTint, panelTint})
				.addFlags((f, owner) -> {})
				.build();
		// The overlay is built after reset(), so no earlier builder settings reach it. It is
		// centered at z -999, sized to the whole viewport and tinted with panelTint at each
		// corner.
		entities.add(editorize);

		// Gray panel frame
		entities.add(builder
				.setOffset(
						camera.viewportWidth * .8f,
						camera.viewportHeight * .7f)
				.setNinePatch("gfx/gameplay.pack", "gray_frame")
				.addTransformTween(entityPool, component -> {
					VectorComponent dim = (VectorComponent) component;
					dim.setAll(
							camera.viewportWidth / 2f,
							camera.viewportHeight * -1 / 2f,
							-1000);
				})
				.addDimensionInitializer(entityPool, component ->
				{
					// The panel is 80% by 70% of the viewport and centered at z -1000. Its
					// nine-patch offset and its dimension initializer use the same fractions.
					DimensionComponent dim = (DimensionComponent) component;
					dim.setSize(
							camera.viewportWidth * .8f,
							camera.viewportHeight * .7f);
				})
				.addMarker()
				.build());

		// Entities are returned in build order, starting with the one built right after the
		// listener was attached.
		return (Entity[]) entities.toArray(new Entity[0]);
	}
}
