/*
 * Lists level files from local storage as entries in the inherited level list. The constructor
 * sets the back target to the lobby and adds a back button and a plus button. buildContent scans
 * the local root with LocalMapFilter and parses each file. It adds one entry per file with open,
 * delete and optional publish actions, then sorts the entries and refreshes them.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.component.EntityUpdater;
import game.level.InputSystem;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.XmlReader;

import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;

/**
 * A screen listing the level files found in local storage.
 */
public class LocalMapsScreen extends LevelListScreen {
	private final FileFilter fileFilter;
	private final Comparator comparator;
	private final XmlReader xmlReader;
	
	/**
	 * Creates the screen.
	 * @param game The game context.
	 */
	public LocalMapsScreen(final GameContext game) {
		// The input system gets one orthographic camera and null for the second. The superclass
		// also receives 62.
		super(game, new InputSystem(new OrthographicCamera(), null), 62);
		fileFilter = LocalMapFilter.INSTANCE;
		// Entries are ordered by EntityNameComparator, which is applied once at the end of
		// buildContent.
		comparator = new EntityNameComparator(this);
		xmlReader = new XmlReader();
		// The back button reads currentScreen when it is pressed, not when it is built.
		currentScreen = game.lobbyScreen;
		
		Engine backEngine = engine;
		// The back button uses the shared entityBuilder field. Its initial y of viewportHeight -
		// 60 and z of -10 are replaced every frame by setFrame.
		EntityBuilder builder = entityBuilder;
		builder.setRegionNamed("gfx/gameplay.pack", "button_back");
		builder.setVector3(48, camera.viewportHeight - 60, -10);
		builder.setOffset(12+60, 12+60);
		// Each frame the button is re-pinned to y = viewportHeight - 48 and z = -105, so it
		// follows viewport changes.
		builder.setFrame((entity,args) -> {
			ComponentMappers.vector.get(entity).setAll(48, camera.viewportHeight - 48, -105);
		});
		// The button fires on a tap or on either of the two listed key codes, playing a click
		// before the transition.
		builder.addFlags((delta,entity) -> {
			game.playClick();
			transitionTo(currentScreen);
		}, new int[] { 
			4, 131
		});
		backEngine.addEntity(builder.build());
		
		Engine plusEngine = engine;
		EntityBuilder plusBuilder = entityBuilder;
		plusBuilder.setRegionNamed("gfx/gameplay.pack", "button_plus");
		plusBuilder.setVector3(48, 48, -10);
		plusBuilder.setOffset(12 + 60, 12 + 60);
		plusBuilder.addListener(new ScreenDrawBinding(this));
		// The plus button draws through ScreenDrawBinding and reacts to taps only, since it has an
		// empty key list.
		plusBuilder.addFlags(new ReturnToScreenAction(game), new int[0]);
		plusEngine.addEntity(plusBuilder.build());
	}
	
	public void updateScrollButton(Entity scrollButton, float delta) {
		// Moves the button between x 48 and x -48. It sits at -48 once there are more than 50
		// entries.
		ComponentMappers.vector.get(scrollButton).setX(levelEntities.size() > 50 ? -48 : 48);
	}

	/* (non-Javadoc)
	 * @see app.screens.LevelListScreen#buildContent()
	 */
	@Override
	public void buildContent() {
		// Lists only files in the local storage root that LocalMapFilter accepts.
		for (final FileHandle curMap : Gdx.files.local(".").list(fileFilter)) {
			/* Read each file to list its title. */
			try {
				// Any exception from parsing or from adding the entry is caught, and that file is
				// simply left out of the list.
				MapInfo info = parseLevelInfo(xmlReader, curMap);
				EntityUpdater publishAction = null;
				
				// Unpublished maps pass a null publish action to addLevelEntry.
				if (info.published) {
					publishAction = (delta, entity) -> {
						game.services.publish(info.title, info.mapId.toString());
					};
				}
				// Each entry gets an open action that loads into the editor, curMap::delete as its
				// delete action, the publish action or null, and the map id.
				addLevelEntry(info.title, (delta,entity) -> {
					// The screen changes only when loading reports success.
					if (game.levelEditorScreen.loadMap(curMap)) {
						game.setScreen(game.levelEditorScreen);
					}
				}, curMap::delete, publishAction, info.mapId);
			} catch (Exception e) {
				/* Do nothing. */
			}
		}
		// Sorts once, after all entries are added, using the text name of each entry.
		Collections.sort(levelEntities, comparator);
		// The entities are refreshed after sorting, so they reflect the sorted order.
		refreshEntities();
	}
}
