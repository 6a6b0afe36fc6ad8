/*
 * Builds the title menu from three parts: an exit entity bound to two key codes, named click
 * callbacks, and a layout that loadLayout reads from mainMenu.json into the engine. The layout map
 * is shared with the loaded layout, and resize writes the camera size into it. The ProgressLists
 * that loadLayout returns keeps runnables that setUp replays. Play reads tutorial progress to
 * choose between the tutorial screen and the lobby.
 */
package app.screens;

import app.expression.AssetCache;
import app.expression.EntityBuilder;
import app.expression.FloatValueMap;
import app.component.EntityUpdater;
import game.level.InputSystem;
import app.progress.GameContext;
import app.progress.ProgressLists;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The title menu screen, laid out from mainMenu.json.
 */
public class TitleMenuScreen extends BaseScreen {
	/**
	 * Values the loaded layout reads; resize keeps camera.width and camera.height current in it.
	 */
	private final FloatValueMap layout;
	private final ProgressLists root;
	
	/**
	 * Creates the screen.
	 * @param game The game context.
	 */
	public TitleMenuScreen(final GameContext game) {
		super(game, new InputSystem(new OrthographicCamera(), null));
		layout = new FloatValueMap();
		
		Engine exitEngine = engine;
		EntityBuilder builder = EntityBuilder.create();
		builder.addFlags((delta,entity) -> {
			// Cached assets are released before the application exits.
			AssetCache.disposeAll();
			Gdx.app.exit();
		}, new int[] { 
			4, 131
		});
		/* Back or Escape closes the game. */
		exitEngine.addEntity(builder.build());
		
		final EntityUpdater playCallback = (delta,entity) -> {
			game.playClick();
			// The first play opens the tutorial, and the game screen returns to currentScreen when
			// it finishes. Once the tutorial has been opened, play goes straight to currentScreen.
			if (!game.progress.isOpened("tutorial01.json")) {
				game.tutorialScreen.setTutorialName("tutorial01.json");
				// nextScreen is set before the transition, so the tutorial screen already holds
				// its follow-up when it is shown.
				game.tutorialScreen.nextScreen = game.lobbyScreen;
				
				transitionTo(game.tutorialScreen);
			} else {
				transitionTo(game.lobbyScreen);
			}
		};
		// Each callback is stored under a name and handed to loadLayout together with the layout
		// map.
		Map<String, EntityUpdater> onClick = new HashMap<String, EntityUpdater>();
		onClick.put("play", playCallback);
		onClick.put("settings", (delta,entity) -> {
			game.playClick();
			transitionTo(game.settingsScreen);
		});
		onClick.put("share", (delta,entity) -> {
			game.playClick();
			game.services.share();
		});
		onClick.put("highscore", (delta,entity) -> {
			game.playClick();
			game.services.showHighscore();
		});
		onClick.put("achievements", (delta,entity) -> {
			game.playClick();
			game.services.showAchievements();
		});
		// The fresh, empty runnable list is handed to loadLayout, and setUp later iterates
		// root.extras.
		root = game.loadLayout("mainMenu.json", engine, layout, onClick, new ArrayList<Runnable>());
		
		// Runs resize here so the layout has the camera size before the screen is first shown.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public Screen createNext(Screen currentScreen) {
		// Always returns this same instance, whatever currentScreen is.
		return this;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#hide()
	 */
	@Override
	public void hide() {
		/* Do nothing. */
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#pause()
	 */
	@Override
	public void pause() {
		/* Do nothing. */
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#resume()
	 */
	@Override
	public void resume() {
		/* Do nothing. */
	}

	@Override
	public void setUp() {
		// Each runnable in root.extras runs again every time the screen is set up.
		for (Runnable r: root.extras) {
			r.run();
		}
	}
	
	@Override
	public void dispose() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.Screen#resize(int, int)
	 */
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		// Stores the pixel width and height as floats in the layout map.
		layout.setValueFlagged("camera.width", width * 1f, false);
		layout.setValueFlagged("camera.height", height * 1f, false);
	}
}
