/*
 * Screen for creating a new map, built from ECS entities: a background, a map-name label, a create
 * button, width and height steppers and a world-theme selector. Positions and sizes live in
 * components registered in widgetRegistry, each with an initializer that reads the camera
 * viewport, and resize reruns them all. Tapping the name rolls a new random id and generated name.
 * Tapping create passes width, height, name, id and the chosen theme to the level editor and
 * transitions there. The back keys go to pendingScreen, which starts as the lobby and is replaced
 * by createNext.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.editor.tiles.LevelThemes;
import app.expression.ComponentMappers;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.progress.GameContext;
import app.world.level.NameGenerator;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import game.level.InputSystem;
import java.util.UUID;
import ru.ixlalor.jadv.RemoteConfig;

public class MapCreateScreen extends BaseScreen {
    /**
     * Shared with Stepper and WorldSelector, which tint their labels with it.
     */
    final Color mapNameColor;
    /**
     * One builder is reused for every entity here and in the steppers, so each widget is
     * configured and built before the next one starts.
     */
    final EntityBuilder builder;
    final ComponentRegistry widgetRegistry;
    private final Color accentColor;
    private final Color createColor;
    private UUID mapId;
    private String mapName;
    /**
     * Where the back keys lead; createNext overwrites it.
     */
    private Screen pendingScreen;
    private Stepper widthField;
    private Stepper heightField;
    private WorldSelector worldSelector;

    public MapCreateScreen(final GameContext g) {
        super(g, new InputSystem(new OrthographicCamera(), null));
        accentColor = new Color(0x6E6A61FF);
        mapNameColor = new Color(0x969084FF);
        createColor = new Color(0xE57E7EFF);
        mapName = "";
        builder = EntityBuilder.create();
        widgetRegistry = new ComponentRegistry();
        pendingScreen = g.lobbyScreen;
        // key codes 131 and 4 (back) return to the previous screen
        engine.addEntity(builder.setSequence( (t, t1) -> g.setScreen(pendingScreen), 131, 4).build());

        // Every initializer reads camera.viewportWidth and viewportHeight, so the layout is only
        // right after resize has set the viewport; that is why resize calls initializeAll.
        widgetRegistry.put("background", new VectorComponent(),
                c -> ((VectorComponent) c).setAll(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 1f)
        );
        widgetRegistry.put("background.size", new DimensionComponent(),
                c -> ((DimensionComponent) c).setSize(camera.viewportWidth, camera.viewportHeight)
        );
        widgetRegistry.put("mapName", new VectorComponent(),
                c -> ((VectorComponent) c).setAll(camera.viewportWidth / 2f, camera.viewportHeight / 3f, 1f)
        );
        widgetRegistry.put("mapName.size", new DimensionComponent(),
                c -> ((DimensionComponent) c).setSize(camera.viewportWidth, 90f)
        );

        widgetRegistry.put("create", new VectorComponent(),
                c -> ((VectorComponent) c).setAll(camera.viewportWidth / 2f, camera.viewportHeight / 6f, 1f)
        );
        widgetRegistry.put("create.size", new DimensionComponent(),
                c -> ((DimensionComponent) c).setSize(200f, 90f)
        );
        engine.addEntity(builder
                .addFilledRect()
                .setColors(
                        accentColor,
                        accentColor,
                        accentColor,
                        accentColor
                )
                .setTransform((VectorComponent) widgetRegistry.get("background"))
                .setDimension((DimensionComponent) widgetRegistry.get("background.size"))
                .build()
        );
        engine.addEntity(builder
                .setTransform((VectorComponent) widgetRegistry.get("mapName"))
                .setDimension((DimensionComponent) widgetRegistry.get("mapName.size"))
                .setTintedLabel(((RemoteConfig) g.platform.getRemoteConfig()).getString("fontD"),
                        mapName, 0.85f, true, mapNameColor)
                .setFrame(new CreateAction(this))
                .addFlags((t, t1) -> {
                    // The name is derived from the new id, so the two always change together;
                    // CreateAction shows the new name on its next update.
                    mapId = UUID.randomUUID();
                    mapName = NameGenerator.generateName(mapId);
                })
                .build()
        );
        engine.addEntity(builder.setTransform((VectorComponent) widgetRegistry.get("create"))
                .setDimension((DimensionComponent) widgetRegistry.get("create.size"))
                .setTintedLabel(((RemoteConfig) g.platform.getRemoteConfig()).getString("fontD"),
                        "create", 1.25f, true, createColor)
                .addFlags((t, t1) -> {
                    // Width, height and theme are read from the widgets at tap time;
                    // worldSelector.value indexes LevelThemes.themes, and WorldSelector wraps it
                    // within that array's length.
                    LevelEditorScreen w = g.levelEditorScreen;
                    w.configureLevel(widthField.value,
                            heightField.value, mapName, mapId, LevelThemes.themes[worldSelector.value]);
                    transitionTo(w);
                })
                .build()
        );
        // The widgets are created after the button entities, and the create lambda only reads them
        // when tapped. The fractions 1/6, 1/2 and 5/6 of the viewport width spread the three
        // widgets across one row at two thirds of the height.
        widthField = new CounterField(this, 0.16666667f, 0.6666667f, 5, 25, "width");
        heightField = new CounterField(this, 0.5f, 0.6666667f, 5, 25, "height");
        worldSelector = new WorldSelector(this, 0.8333333f, 0.6666667f, LevelThemes.themes.length);
    }


    @Override
    public void setUp() {
        // Reruns every layout initializer for the current window size.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // aspectRatio is called after each direct write, just as the stepper buttons do, so the
        // field reacts to the new value; each visit starts at 9 by 9.
        widthField.value = 9;
        widthField.aspectRatio();
        heightField.value = 9;
        heightField.aspectRatio();
        // Each setUp rolls a fresh id and name for the new map.
        mapId = UUID.randomUUID();
        mapName = NameGenerator.generateName(mapId);
    }

    /**
     * Called each frame by CreateAction; it reaches the label through ComponentMappers.texts and
     * overwrites its text with mapName.
     */
    public void refreshMapName(Entity entity, float delta) {
        ((TextLabel) ComponentMappers.texts.get(entity)).setText(mapName);
    }

    @Override
    public Screen createNext(final Screen next) {
        // Stores the back-key target and returns this screen itself.
        pendingScreen = next;
        return this;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resize(final int width, final int height) {
        // The logical width is fixed at 800 and the height scales by integer division: 1080x1920
        // gives 800x1422. A width of 0 (a minimized window) keeps the last size.
        if (width == 0) return;
        super.resize(800, 800 * height / width);
        // Runs after the camera has its new viewport, so every widget position is recomputed from
        // it.
        widgetRegistry.initializeAll();
    }

    @Override
    public void resume() {
    }
}
