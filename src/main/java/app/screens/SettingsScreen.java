/*
 * Builds the settings menu from settingsMenu.json and wires named actions for back and for the
 * sound, music and vibration toggles. Each toggle flips the stored preference and writes 1 or 0
 * under its name in valueMap. The menu receives both valueMap and the actions. The constructor
 * seeds the toggle values before loading the menu and sets the camera size right after it. setUp
 * reruns the menu's extra runnables.
 */
package app.screens;

import app.component.EntityUpdater;
import app.expression.EntityBuilder;
import app.expression.FloatValueMap;
import app.progress.GameContext;
import app.progress.ProgressLists;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsScreen extends BaseScreen {

    /**
     * Named float values shared with the loaded menu, where toggles store 1 for on and 0 for off.
     */
    private final FloatValueMap valueMap = new FloatValueMap();
    private final ProgressLists lists;

    public SettingsScreen(GameContext application) {
        super(application, new InputSystem(new OrthographicCamera(), null));

        Map<String, EntityUpdater> actions = new HashMap<String,EntityUpdater>();

        this.valueMap.setValueFlagged("sound",  application.progress.isSoundEnabled() ? 1.0F : 0.0F, false);
        this.valueMap.setValueFlagged("music",  application.progress.isMusicEnabled() ? 1.0F : 0.0F, false);
        this.valueMap.setValueFlagged("vibra", !application.progress.isVibrationEnabled() ? 0.0F : 1.0F, false);


        actions.put("back", (delta,entity) ->  {
            application.playClickSound();
            transitionTo(game.menuScreen);
        });


        Engine entitiesSystem = this.engine;
        EntityBuilder builder = EntityBuilder.create();
        // The back action is also bound to its own entity, with the same flags as the back button
        // on the map list screen.
        builder.addFlags(actions.get("back"), new int[]{4, 131});
        entitiesSystem.addEntity(builder.build());
        actions.put("sound", (delta,entity) ->  {
            // The new value is read before sound is forced on, so the toggle still flips the real
            // setting.
            boolean newValue = !application.progress.isSoundEnabled();
            // Enable sound briefly so the click of the toggle itself is heard
            application.progress.setSoundEnabled(true);
            application.playClickSound();
            application.progress.setSoundEnabled(newValue);
            valueMap.setValue("sound", newValue ? 1.0F : 0.0F);
        });
        actions.put("music", (delta,entity) ->  {
            application.playClickSound();
            // updateMusic runs after the flag changes, and the value written is read back from the
            // stored preference.
            application.progress.setMusicEnabled(!application.progress.isMusicEnabled());
            application.updateMusic();
            valueMap.setValue("music", application.progress.isMusicEnabled() ? 1.0F : 0.0F);
        });
        actions.put("vibra", (delta,entity) ->  {
            application.playClickSound();
            application.progress.setVibrationEnabled(!application.progress.isVibrationEnabled());
            valueMap.setValue("vibra", application.progress.isVibrationEnabled() ? 1.0F : 0.0F);
        });
        List extras = new ArrayList();
        // The vibration names are passed as extras only when not running on desktop.
        if (!application.platform.isDesktop()) {
            extras.add("vibra");
            extras.add("vibraChk");
        }

        // lists keeps what loadMenu returns, and its extras are run in setUp.
        this.lists = application.loadMenu("settingsMenu.json", this.engine, this.valueMap, actions, extras);
        // Calling resize here fills camera.width and camera.height right after the menu is loaded.
        this.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public Screen createNext(Screen previous) {
        // Returns itself regardless of the previous screen.
        return this;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void setUp() {
        // Runs every extra in list order each time the screen is set up.
        Iterator iterator = this.lists.extras.iterator();

        while (iterator.hasNext()) {
            Runnable runnable = (Runnable) iterator.next();
            runnable.run();
        }

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The size is stored as floats so the menu can read it through valueMap.
        this.valueMap.setValueFlagged("camera.width", (float)width * 1.0F, false);
        this.valueMap.setValueFlagged("camera.height", (float)height * 1.0F, false);
    }

    @Override
    public void resume() {

    }

}
