/*
 * Runs the map editor. The constructor builds every HUD entity and registers each position in
 * layouts with a callback that picks landscape or portrait coordinates; the panel's handler
 * re-applies those callbacks. Most entities are configured on one shared EntityBuilder, so each
 * one is built before the next is configured. Buttons change the ToolController selection or
 * properties of levelState's selected tile, and the update* methods refresh labels and icons from
 * that state. resize rescales the HUD camera, re-clamps the world camera to the level and fires
 * event components; submitMap saves and uploads the map.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.EmptyTag;
import app.component.EventComponent;
import app.component.RegionHolder;
import app.component.TextLabel;
import app.component.VectorComponent;
import app.editor.tiles.TileMarker;
import app.editor.tiles.TileTemplate;
import app.editor.tiles.ToolController;
import app.editor.tiles.ToolType;
import app.editor.tiles.TmxLevel;
import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.expression.EntityGroup;
import app.progress.GameContext;
import app.world.level.LevelConfig;
import game.level.FloatingTextSystem;
import game.level.InputSystem;
import game.level.TrackedEntitySystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.UUID;

public class LevelEditorScreen extends BaseScreen
{
    /**
     * Shared by most HUD blocks and by createIconEntity; one entity's setup must finish with
     * build() before another begins.
     */
    final EntityBuilder builder = EntityBuilder.create();

    /**
     * Panel fill colour as a packed RGBA8888 int, per libGDX Color(int).
     */
    private final Color backColor = new Color(1852465663);

    /**
     * Text colour of the section labels and attribute values.
     */
    private final Color labelColor = new Color(-1768913665);

    /**
     * Colour of the run! label only.
     */
    private final Color runColor = new Color(-444694785);

    // layout callbacks, re-run to place components for the current orientation
    private final ComponentRegistry layouts = new ComponentRegistry();
    /**
     * Carries the TouchDragListener; it is in the engine only while the PAN tool is active, added
     * and removed by the tool buttons' press handlers.
     */
    final Entity hudEntity;
    /**
     * createIconEntity bumps this once and createButton once more, so button layout keys go "2",
     * "4" … "20", and the two plain icons that follow move it to 22.
     */
    private Integer buttonCounter;

    /**
     * Where the back button returns; starts as the menu screen and is replaced by createNext.
     */
    private Screen previousScreen;

    /**
     * HUD camera taken from the input system; after resize its short side is 720 units, which
     * every HUD coordinate here assumes.
     */
    public final OrthographicCamera camera2;

    /**
     * Holds the active tool and the template index that the item arrows step through.
     */
    public final ToolController selection;
    final TmxLevel levelState;
    /**
     * Editor message output, anchored to the "console" layout vector so it moves with orientation.
     */
    final FloatingTextSystem messages;

    /**
     * Hand-built entity that shows the region of the currently selected template.
     */
    private Entity selectedItemEntity;
    /**
     * Switched between enabled and disabled when DRAW_ITEM is pressed while that tool is already
     * active.
     */
    EntityGroup drawTool;
    EntityGroup menuGroup;
    InputSystem stage;
    final InputSystem editorSystem = inputSystem;

    public LevelEditorScreen(final GameContext game)
    {
        // Both cameras start at the window's pixel size; resize later rescales the HUD one.
        super(game, new InputSystem(
            new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()),
            new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())));

        {
            // Uses its own builder rather than the shared one and is not added here; the PAN tool
            // button adds it.
            EntityBuilder entityBuilder1 = EntityBuilder.create();
            entityBuilder1.setHandler(new TouchDragListener(this));
            hudEntity = entityBuilder1.build();
        }

        buttonCounter = 0;

        previousScreen = game.menuScreen;

        camera2 = inputSystem.getCamera();

        selection = new ToolController();
        this.levelState = new TmxLevel(this, game.platform.getStorage());
        {
            VectorComponent vectorComponent1 = new VectorComponent();
            // In landscape x 330 sits just right of the 320-wide panel; y stays 200 below the top
            // of the HUD viewport.
            layouts.put("console", vectorComponent1, component -> {
                VectorComponent vectorComponent = (VectorComponent) component;
                vectorComponent.setAll(isLandscape() ? 330.0f : 100f, (float) camera2.viewportHeight - 200.0f, -1000.0f);
            });
            messages = new FloatingTextSystem(game, vectorComponent1, 5);
        }
        this.engine.addSystem(this.messages);
        {
            // panel background
            EntityBuilder entityBuilder2 = this.builder;
            entityBuilder2.addMarker();
            {
                entityBuilder2.addFilledRect();
            }
            entityBuilder2.setColors(this.backColor, this.backColor, this.backColor, this.backColor);
            {
                DimensionComponent dimensionComponent = new DimensionComponent();
                // The panel is 320 deep across the short axis (320x720 in landscape, 720x320 in
                // portrait), matching getHudWidth and getHudHeight.
                layouts.put("back.sz", dimensionComponent, component -> {
                    DimensionComponent dimensionComponent1 = (DimensionComponent) component;
                    if (isLandscape())
                    {
                        dimensionComponent1.setSize(320.000000f, 720.000000f);
                    }
                    else
                    {
                        dimensionComponent1.setSize(720.000000f, 320.000000f);
                    }
                });
                entityBuilder2.setDimension(dimensionComponent);
            }
            {
                VectorComponent vectorComponent2 = new VectorComponent();
                // These centres make the panel cover x 0–320 in landscape (centre 160, width 320)
                // or y 0–320 in portrait.
                layouts.put("back", vectorComponent2, component -> {
                    VectorComponent vectorComponent = (VectorComponent) component;
                    if (isLandscape()) {
                        vectorComponent.setAll(160.000000f, 360.000000f, 1.000000f);
                    } else {
                        vectorComponent.setAll(360.000000f, 160.000000f, 1.000000f);
                    }
                });
                entityBuilder2.setTransform(vectorComponent2);
            }
            // Each time the panel's handler runs it re-applies every layout callback, which is how
            // HUD entities follow orientation changes.
            entityBuilder2.setHandler((entity, delta) -> layouts.initializeAll());
            this.engine.addEntity(entityBuilder2.build());
        }
        {
            EntityBuilder entityBuilder2 = this.builder;
            entityBuilder2.addMarker();
            {
                VectorComponent vectorComponent2 = new VectorComponent();
                // The section label sits at y 690 in landscape and y 300 in portrait.
                layouts.put("walls", vectorComponent2, component -> {
                    VectorComponent vectorComponent = ((VectorComponent) component);
                    vectorComponent.setAll(160.000000f, (isLandscape() ? 690.0f : 300.000000f), 0f);
                });
                entityBuilder2.setTransform(vectorComponent2);
            }
            entityBuilder2.setTintedLabel(game.platform.getConfig().getString("fontD"), "walls", 0.850000f, true, labelColor);
            this.engine.addEntity(entityBuilder2.build());
        }
        {
            // back button
            EntityBuilder entityBuilder3 = this.builder;
            entityBuilder3.addMarker();
            // A 70x70 icon whose centre stays 45 units in from the left and top edges.
            entityBuilder3.setRegionNamed("gfx/gameplay.pack", "button_back");
            entityBuilder3.setOffset(70.000000f, 70.000000f);
            {
                VectorComponent vectorComponent3 = new VectorComponent();
                layouts.put("button_back", vectorComponent3, component -> {
                    VectorComponent vectorComponent = (VectorComponent) component;
                    vectorComponent.setAll(45.000000f, (float) camera2.viewportHeight - 45.000000f, 0f);
                });
                entityBuilder3.setTransform(vectorComponent3);
            }
            entityBuilder3.addFlags((w, args) ->
            {
                // Saves only when the level has both an exit and a player; otherwise it leaves
                // without saving.
                if (this.levelState.hasExitAndPlayer())
                {
                    this.levelState.save();
                }
                this.game.session.setTestRun(false);
                this.game.setScreen(this.previousScreen);
            }, 131, 4);
            this.engine.addEntity(entityBuilder3.build());
        }

        // Arguments are width, height, landscape x/y and portrait x/y; draw sits at (96,620) in
        // landscape and (96,240) in portrait.
        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 96.000000f, 620.000000f, 96.000000f, 240.000000f, "draw", ToolType.DRAW_WALL).build());
        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 224.000000f, 620.000000f, 224.000000f, 240.000000f, "shovel", ToolType.DIG_WALL).build());

        {
            EntityBuilder entityBuilder4 = this.builder;
            entityBuilder4.addMarker();
            entityBuilder4.setVector3(160.000000f, 535.000000f, 0.000000f);
            {
                VectorComponent vectorComponent4 = new VectorComponent();
                layouts.put("items", vectorComponent4, component -> {
                    VectorComponent vectorComponent = (VectorComponent) component;
                    if (isLandscape())
                    {
                        vectorComponent.setAll(160.000000f, 535.000000f, 0f);
                    }
                    else
                    {
                        vectorComponent.setAll(160.000000f, 160.000000f, 0f);
                    }
                });
                entityBuilder4.setTransform(vectorComponent4);
            }
            entityBuilder4.setTintedLabel(game.platform.getConfig().getString("fontD"), "items", 0.850000f, true, this.labelColor);
            this.engine.addEntity(entityBuilder4.build());
        }

        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 160.000000f, 440.000000f, 160.000000f, 100.000000f, "element", ToolType.DRAW_ITEM).build());
        {
            // Assembled directly from components. The layout vector, an empty RegionHolder and a
            // fixed 66x66 size come first, so updateSelectedIcon can fill the region before the
            // entity enters the engine.
            Entity entity = new Entity();
            {
                VectorComponent vector = new VectorComponent();
                layouts.put("item", vector, component -> {
                    VectorComponent vectorComponent = (VectorComponent) component;
                    vectorComponent.setAll(160.000000f, isLandscape() ? 440.000000f : 100.000000f, (float) -1.000000f);
                });

                entity.add(vector);
            }
            entity.add(new RegionHolder());
            {
                DimensionComponent dim = new DimensionComponent();
                dim.setSize(66.000000f, 66.000000f);
                entity.add(dim);
            }
            // Ashley's Entity.add returns the entity itself, so the same entity is stored.
            this.selectedItemEntity = entity.add(new EmptyTag());
            this.updateSelectedIcon();
            this.engine.addEntity(this.selectedItemEntity);
        }

        this.engine.addEntity(createButton(40.000000f, 70.000000f, 68.000000f, 440.000000f, 68.000000f, 100.000000f, "left")
            .addFlags((w, args) ->
            {
                // Steps back with wrap-around, skipping indices where isSolid is false: with 5
                // templates, index 0 gives (0-1+5)%5 = 4. At least one index must pass isSolid for
                // the loop to stop.
                int count = levelState.tileset.templates.size();
                int newIndex = selection.getSelectedItem();
                do
                {
                    --newIndex;
                    newIndex += count;
                    newIndex %= count;
                }
                while (!levelState.levelConfig.isSolid(newIndex));
                selection.setSelectedItem(newIndex);
                updateSelectedIcon();
            }).build());

        this.engine.addEntity(createButton(40.000000f, 70.000000f, 252.000000f, 440.000000f, 252.000000f, 100.000000f, "right")
            .addFlags((w, args) ->
            {
                // Steps forward under the same isSolid filter: with 5 templates, index 4 gives 5%5
                // = 0.
                int count = levelState.tileset.templates.size();
                int newIndex = selection.getSelectedItem();
                do {
                    int nextIndex = newIndex + 1;
                    newIndex = nextIndex % count;
                } while (!levelState.levelConfig.isSolid(newIndex));
                selection.setSelectedItem(newIndex);
                updateSelectedIcon();
            })
            .build());

        // Select, pan and erase share one row: y 325 with x 50/160/270 in landscape, and y 240
        // with x 350/460/570 in portrait.
        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 50.000000f, 325.000000f, 350.000000f, 240.000000f, "select", ToolType.SELECT_ITEM).build());
        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 160.000000f, 325.000000f, 460.000000f, 240.000000f, "pan", ToolType.PAN).build());
        this.engine.addEntity(createToolButton(70.000000f, 70.000000f, 270.000000f, 325.000000f, 570.000000f, 240.000000f, "erase", ToolType.ERASE_ITEM).build());

        {
            EntityBuilder entityBuilder_positionLabel = this.builder;
            entityBuilder_positionLabel.addMarker();
            {
                VectorComponent vectorComponent = new VectorComponent();
                layouts.put("attr", vectorComponent, component -> {
                    VectorComponent vector = ((VectorComponent) component);
                    if (isLandscape()) {
                        vector.setAll(160.000000f, 245.000000f, 0f);
                    } else {
                        vector.setAll(460.000000f, 160.000000f, 0f);
                    }
                });
                entityBuilder_positionLabel.setTransform(vectorComponent);
            }
            // The initial text is empty; the content is left to the AttrNameUpdater frame.
            entityBuilder_positionLabel.setFrame(new AttrNameUpdater(this));
            entityBuilder_positionLabel.setTintedLabel(game.platform.getConfig().getString("fontD"), "", 0.850000f, true, this.labelColor);
            this.engine.addEntity(entityBuilder_positionLabel.build());
        }
        this.engine.addEntity(createButton(40.000000f, 70.000000f, 68.000000f, 130.000000f, 368.000000f, 100.000000f, "left")
            .addFlags((w, args) ->
            {
                {
                    // Only id and time are editable; any other selection returns early without
                    // marking the level modified.
                    String attr = levelState.getSelectedCustom();
                    float val;
                    int newId;
                    if ("id".equals(attr))
                    {
                        int id = Integer.parseInt(levelState.getSelectedTile().getProperty("id", "0"));
                        // Adding 7 modulo 8 decrements with wrap-around, so id 0 becomes 7 with no
                        // negative intermediate.
                        newId = id + 7;
                        newId %= 8;
                        levelState.getSelectedTile().setProperty("id", Integer.toString(newId));
                    }
                    else if ("time".equals(attr))
                    {
                        val = Float.parseFloat(levelState.getSelectedTile().getProperty("time", "0"));
                        // Steps down by 0.1 and wraps below 0 to 1, so "0.0" becomes "1.0".
                        // Formatting to one decimal with Locale.US keeps the '.' separator that
                        // Float.parseFloat reads back, and it rounds away float drift at every
                        // step.
                        val -= 0.1f;
                        if (val < 0)
                        {
                            val = 1;
                        }
                        levelState.getSelectedTile().setProperty("time", String.format(Locale.US, "%.1f", val));
                    }
                    else
                    {
                        return;
                    }
                    levelState.setModified(true);
                }
            })
            .setHandler(new LeftIconUpdater(this))
            .build())
;
        {
            EntityBuilder entityBuilder_attrValue = this.builder;
            entityBuilder_attrValue.addMarker();
            {
                VectorComponent vector = new VectorComponent();
                layouts.put("attr.v", vector, component -> {
                    VectorComponent vectorComponent = (VectorComponent) component;
                    // The value label sits under the attribute name: (160,130) in landscape,
                    // (460,100) in portrait.
                    vectorComponent.setAll(isLandscape() ? 160.000000f : 460.000000f, isLandscape() ? 130.000000f : 100.000000f, 0f);
                });
                entityBuilder_attrValue.setTransform(vector);
            }

            entityBuilder_attrValue.setTintedLabel(game.platform.getConfig().getString("fontD"), "", 1.250000f, true, this.labelColor);
            entityBuilder_attrValue.setHandler(new AttrValueUpdater(this));
            this.engine.addEntity(entityBuilder_attrValue.build());
        }
        this.engine.addEntity(createButton(40.000000f, 70.000000f, 252.000000f, 130.000000f, 552.000000f, 100.000000f, "right")
            .addFlags((w, args) ->
            {
                String attr = levelState.getSelectedCustom();
                float val;
                int newId;
                if ("id".equals(attr)) {
                    int id = Integer.parseInt(levelState.getSelectedTile().getProperty("id", "0"));
                    // A plain +1 modulo 8, so id 7 wraps to 0.
                    newId = id + 1;
                    newId %= 8;
                    levelState.getSelectedTile().setProperty("id", Integer.toString(newId));
                }
                else if ("time".equals(attr)) {
                    val = Float.parseFloat(levelState.getSelectedTile().getProperty("time", "0"));
                    // Mirror of the left button: values above 1 wrap to 0, so "1.0" becomes 1.1
                    // and then "0.0".
                    val += 0.1f;
                    if (val > 1)
                    {
                        val = 0;
                    }
                    levelState.getSelectedTile().setProperty("time", String.format(Locale.US, "%.1f", val));
                }
                else
                {
                    return;
                }
                levelState.setModified(true);
            })
            .setHandler(new RightIconUpdater(this))
            .build());

        {
            EntityBuilder algorithmIcon = createIconEntity(70.000000f, 70.000000f, "simple");
            algorithmIcon.addTransform();
            algorithmIcon.setFrame(new AlgorithmIconUpdater(this));
            algorithmIcon.addFlags((w, args) -> {
                // Cycles simple, clockwise, anticlockwise, then simple again, and returning to
                // simple also drops the direction property. A missing property counts as simple;
                // an unrecognised value is written back unchanged.
                String beauty = levelState.getSelectedTile().getProperty("algorithm", "simple");
                if (beauty.equals("simple")) {
                    beauty = "clockwise";
                } else if (beauty.equals("clockwise")) {
                    beauty = "anticlockwise";
                } else if (beauty.equals("anticlockwise")) {
                    levelState.getSelectedTile().removeProperty("direction");
                    beauty = "simple";
                }
                levelState.getSelectedTile().setProperty("algorithm", beauty);
            });
            this.engine.addEntity(algorithmIcon.build());
        }

        {
            EntityBuilder directionIcon = createIconEntity(70.000000f, 70.000000f, "direction");
            directionIcon.setAngle(0f);
            directionIcon.addTransform();
            directionIcon.setHandler(new DirectionAligner(this));
            directionIcon.addFlags((w, args) ->
            {
                // A missing direction counts as up, so the first press stores right; the cycle is
                // up, right, down, left.
                String direction = levelState.getSelectedTile().getProperty("direction", "up");
                if (direction.equals("up"))
                {
                    direction = "right";
                }
                else if (direction.equals("right"))
                {
                    direction = "down";
                }
                else if (direction.equals("down"))
                {
                    direction = "left";
                }
                else if (direction.equals("left"))
                {
                    direction = "up";
                }
                levelState.getSelectedTile().setProperty("direction", direction);
            });
            this.engine.addEntity(directionIcon.build());
        }

        {
            EntityBuilder entityBuilder13 = this.builder;
            entityBuilder13.addMarker();
            {
                VectorComponent vector = new VectorComponent();
                layouts.put("run", vector, component -> {
                    VectorComponent runVector = (VectorComponent) component;
                    // Centred on the panel's long side (x 160 of 320 in landscape, 360 of 720 in
                    // portrait) at y 32.
                    runVector.setAll((isLandscape() ? 320 : 720) / 2.0f, 32, -1);
                });
                entityBuilder13.setTransform(vector);
            }
            entityBuilder13.setOffset(230.000000f, 64.000000f);
            entityBuilder13.addFlags((w, args) ->
            {
                try
                {
                    // save runs only after the exit-and-player check passes, and a false result
                    // stops the run. Any exception is swallowed and the editor stays shown.
                    if (!levelState.hasExitAndPlayer() || !levelState.save())
                    {
                        return;
                    }
                    // Gameplay gets the saved file's absolute path and the test-run flag, and
                    // createNext receives this screen.
                    this.game.session.setMapPath(levelState.getFile().getAbsolutePath());
                    this.game.session.setTestRun(true);
                    this.game.setScreen(this.game.gameplayScreen.createNext(this));
                }
                catch (Exception ignored)
                {
                }
            });
            entityBuilder13.setTintedLabel(game.platform.getConfig().getString("fontD"), "run!", 1.000000f, true, this.runColor);
            this.engine.addEntity(entityBuilder13.build());
        }
        EntityBuilder build = this.builder;
        // A texture entity starting at the origin with z -2 and a 1x1 offset; all later placement
        // is left to its SelectedElementUpdater handler.
        build.setVector3(0, 0, -2);
        build.addTexture();

        build.setOffset(1, 1);
        build.setHandler(new SelectedElementUpdater(this));
        this.engine.addEntity(build.build());

        this.drawTool = new DrawItemGroup(this, this.engine);
        this.menuGroup = new EditorMenuGroup(this, this.engine, game);

        this.stage = new InputSystem(null, this.camera2);

        this.engine.addSystem(inputSystem);
        this.engine.addSystem(new TrackedEntitySystem());
    }

    /**
     * Converts the landscape panel width from HUD units to world-camera units and clamps within
     * the strip beside it, then subtracts half the panel so the level centres in the visible area.
     * Example: both viewports are 1280 wide and the level is 640 wide; 640 fits in 960, so
     * clampToRange gives 320 and the result is 320 - 160 = 160.
     */
    float clampX(float position) {
        float hudWidth = getHudWidth() / (float) this.camera2.viewportWidth * this.camera.viewportWidth;
        return clampToRange(this.camera.viewportWidth - hudWidth, (float) this.levelState.getWidth() * this.levelState.tileset.tileWidth, position) - hudWidth / 2.0F;
    }

    /**
     * Same as clampX on the vertical axis with the portrait panel height; in landscape
     * getHudHeight is 0, so this reduces to plain clamping against the level height.
     */
    final float clampY(float position) {
        float vpHeight = getHudHeight() / (float) this.camera2.viewportHeight * this.camera.viewportHeight;
        return clampToRange(this.camera.viewportHeight - vpHeight, (float) this.levelState.getHeight() * this.levelState.tileset.tileHeight, position) - vpHeight / 2.0F;
    }

    /**
     * Uploads only when startCarts equals exitCarts, carts equals playerCarts and the two are not
     * both zero; otherwise it prints the three-line hint. A map that is unmodified and already
     * uploaded is not sent again.
     */
    @SuppressWarnings("SameParameterValue")
    void submitMap(int startCarts, int carts, int exitCarts, int playerCarts, float time) {
        if (startCarts == exitCarts && carts == playerCarts && (startCarts != 0 || carts != 0)) {
            if (!this.levelState.isModified() && this.levelState.uploaded) {
                this.messages.addText("map was'nt modified and already uploaded");
            } else {
                try {
                    // The version is bumped before saving and rolled back when save returns false.
                    ++this.levelState.version;
                    this.levelState.setProposedTime(time);
                    if (!this.levelState.save()) {
                        --this.levelState.version;
                        this.messages.addText("can't upload map");
                        return;
                    }
                    File file = this.levelState.getFile();
                    Net.HttpRequest request = new Net.HttpRequest("POST");
                    // The URL is the configured store base plus uploadmap with userId and build
                    // parameters; the saved file is streamed as the POST body with its length.
                    request.setUrl(this.game.platform.getConfig().getString("store") + "uploadmap?userId=" + this.game.platform.getPlayerId() + "&build=" + this.game.platform.getBuild());
                    request.setContent(new FileInputStream(file), file.length());
                    ++this.levelState.pendingRequests;
                    Gdx.net.sendHttpRequest(request, new UploadResponseListener(this));
                } catch (Exception e) {
                    // Any failure while saving or building the request only shows a message.
                    this.messages.addText("can't upload map");
                }

            }
        } else {
            this.messages.addText("all bonuses must be ");
            this.messages.addText("collected, and there is");
            this.messages.addText("must be one bonus at least");
        }
    }

    /**
     * When the view is larger than the world, the world is centred at worldSize/2 whatever the
     * position; otherwise position is held within [half view, world minus half view]. Example:
     * view 960, world 3200 and position 100 give 480.
     */
    private float clampToRange(float viewSize, float worldSize, float position) {
        float f;
        if (viewSize > worldSize) {
            f = worldSize / 2.0F;
        } else {
            float half = viewSize / 2.0F;
            f = Math.min(Math.max(position, half), worldSize - half);
        }

        return f;
    }

    /**
     * Wraps createIconEntity and registers a layout callback keyed by the counter, which keeps
     * keys unique. The key is read after createIconEntity has bumped the counter too, so button
     * calls get even keys.
     */
    private EntityBuilder createButton(float width, float height, float landscapeX, float landscapeY, float portraitX, float portraitY, String iconName) {
        Integer current = this.buttonCounter;
        this.buttonCounter = current + 1;
        final EntityBuilder  entityBuilder = this.createIconEntity(width, height, iconName);
        {
            VectorComponent vectorComponent2 = new VectorComponent();
            layouts.put(this.buttonCounter.toString(), vectorComponent2, component -> {
                VectorComponent vector = ((VectorComponent)component);
                if (isLandscape()) {
                    vector.setAll(landscapeX, landscapeY, 0f);
                } else {
                    vector.setAll(portraitX, portraitY, 0f);
                }
            });

            entityBuilder.setTransform(vectorComponent2);
        }

        return entityBuilder;
    }

    /**
     * Leaving PAN removes hudEntity and entering PAN adds it, so the drag listener entity exists
     * only while panning. Pressing DRAW_ITEM while it is already active toggles drawTool; every
     * other press sets the tool. Example: from PAN, pressing draw removes hudEntity and selects
     * DRAW_WALL.
     */
    private EntityBuilder createToolButton(float width, float height, float landscapeX, float landscapeY, float portraitX, float portraitY, String iconName, final ToolType tool) {
        EntityBuilder entityBuilder = this.createButton(width, height, landscapeX, landscapeY, portraitX, portraitY, iconName);
        entityBuilder.addFlags((w, args) -> {
            if (selection.isTool(ToolType.PAN) && tool != ToolType.PAN)
            {
                this.engine.removeEntity(this.hudEntity);
            }
            if (!selection.isTool(ToolType.PAN) && tool == ToolType.PAN)
            {
                this.engine.addEntity(this.hudEntity);
            }
            if (this.selection.isTool(tool) && tool == ToolType.DRAW_ITEM) {
                if (this.drawTool.isDisabled()) {
                    this.drawTool.enable();
                } else {
                    this.drawTool.disable();
                }
            } else {
                this.selection.setTool(tool);
            }
        }).setHandler(new IconSetter(this, iconName, tool));
        return entityBuilder;
    }

    /**
     * Returns the shared builder already holding an icons.atlas region, size and marker; callers
     * add a transform and handlers and build it before anything else uses the builder.
     */
    private EntityBuilder createIconEntity(float width, float height, String iconName) {
        Integer current = this.buttonCounter;
        this.buttonCounter = current + 1;
        EntityBuilder entityBuilder = this.builder;
        entityBuilder.setRegionNamed("icons.atlas", iconName);
        entityBuilder.setOffset(width, height);
        entityBuilder.addMarker();
        return entityBuilder;
    }

    /**
     * Width of the landscape side panel in HUD units; it is 0 in portrait, where the panel runs
     * along the bottom of the y-up HUD view.
     */
    final float getHudWidth() {
        return this.isLandscape() ? 320.0F : 0.0F;
    }

    final float getHudHeight() {
        return this.isLandscape() ? 0.0F : 320.0F;
    }

    /**
     * Any exception, such as an index past the template list, is swallowed and the previous region
     * stays.
     */
    final void updateSelectedIcon() {
        try {
            TileTemplate template = (TileTemplate) this.levelState.tileset.templates.get(this.selection.getSelectedItem());
            {
                ((RegionHolder) ComponentMappers.regions.get(this.selectedItemEntity)).setRegion(template.region);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns this for chaining.
     */
    LevelEditorScreen configureLevel(int width, @SuppressWarnings("SameParameterValue") int height, String name, UUID uuid, LevelConfig levelConfig) {
        this.levelState.create(width, height, name, uuid, levelConfig);
        return this;
    }

    public void updateCounterText(Entity entity, float delta) {
        TextLabel label = ((TextLabel) ComponentMappers.labels.get(entity));
        {
            String attr = this.levelState.getSelectedCustom();
            label.setText(attr);
        }
    }

    /**
     * Compares against the panel size in HUD units: in landscape any x ≤ 320 matches; in portrait
     * with a 1280-high viewport, any y ≥ 960 does.
     */
    public boolean isOutsideView(float x, float y) {
        return x <= getHudWidth() || y >= camera2.viewportHeight - getHudHeight();
    }

    /**
     * Any exception from load yields false instead of propagating.
     */
    public boolean loadMap(FileHandle handle) {
        boolean loaded;
        try {
            this.levelState.load(handle);
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }

        return loaded;
    }

    /**
     * Reuses this instance; only the back-button target changes.
     */
    @Override
    public Screen createNext(Screen screen) {
        this.previousScreen = screen;
        return this;
    }

    /**
     * Shows the stored id or time, with "0" when missing; any other attribute blanks the label.
     */
    public void updateAttrText(Entity entity, float delta) {
        TextLabel label = ((TextLabel) ComponentMappers.labels.get(entity));
        {
            String attr = this.levelState.getSelectedCustom();
            label.setText("id".equals(attr) || "time".equals(attr) ? this.levelState.getSelectedTile().getProperty(attr, "0") : "");
        }
    }

    /**
     * Shown only while the algorithm attribute is selected. The region is then the icon named
     * after the value (simple by default), at (70,130) in landscape or (370,100) in portrait;
     * otherwise the icon is parked at x -1000, off the HUD.
     */
    public void updateAlgorithmIcon(Entity entity, float delta)
    {
        RegionHolder holder = (RegionHolder) ComponentMappers.regions.get(entity);
        if ("algorithm".equals(this.levelState.getSelectedCustom())) {
            String algorithm = this.levelState.getSelectedTile().getProperty("algorithm", "simple");
            TextureAtlas.AtlasRegion region = AssetCache.getRegion("icons.atlas", algorithm);
            holder.setRegion(region);
            VectorComponent v = (VectorComponent) ComponentMappers.vectors.get(entity);
            v.setAll(isLandscape() ? 70 : 370, isLandscape() ? 130 : 100, 0);

        } else {
            VectorComponent v = (VectorComponent) ComponentMappers.vectors.get(entity);
            v.setAll(-1000, 0, 0);
        }
    }

    @SuppressWarnings({"SameParameterValue"})
    public void updateElementPosition(Entity entity, float delta)
    {
        // Centres the highlight on the selected tile and sizes it to one tile: tile (3,2) with
        // tileWidth 32 gives (112,80). Without a selection only the region is cleared and the
        // position is left as it is.
        TileMarker marker = this.levelState.getSelectedTile();
        {
            TextureRegion region;
            RegionHolder regionHolder;
            if (marker != null)
            {
                VectorComponent v = ((VectorComponent) ComponentMappers.vectors.get(entity));
                v.setX(((float) marker.x + 0.5f) * this.levelState.tileset.tileWidth);
                v.setY(((float) marker.y + 0.5f) * this.levelState.tileset.tileWidth);
                DimensionComponent dimensionComponent13 = ((DimensionComponent) ComponentMappers.dimensions.get(entity));
                dimensionComponent13.setSize(this.levelState.tileset.tileWidth, this.levelState.tileset.tileWidth);
                regionHolder = ((RegionHolder) ComponentMappers.regions.get(entity));
                region = AssetCache.getRegion("icons.atlas", "element");
            }
            else
            {
                regionHolder = ((RegionHolder) ComponentMappers.regions.get(entity));
                region = null;
            }
            regionHolder.setRegion(region);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void setUp()
    {
        this.engine.addSystem(this.inputSystem);
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void render(float delta)
    {
        // Clears to opaque black before the engine update each frame.
        Gdx.gl.glClearColor(0.000000f, 0.000000f, 0.000000f, 1.000000f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.engine.update(delta);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Fixes the HUD's short side at 720 units: with aspectRatio() 1.5 in landscape the HUD is
        // 1080x720; in portrait it is 720 wide and 720/aspectRatio() high.
        this.camera2.viewportWidth = this.isLandscape() ? this.aspectRatio() * 720.000000f : 720f;
        this.camera2.viewportHeight = !this.isLandscape() ? 720.000000f / this.aspectRatio() : 720.000000f;
        this.camera2.translate(this.camera2.viewportWidth / 2.000000f, this.camera2.viewportHeight / 2.000000f);
        // setToOrtho(false, …) gives a y-up view from (0,0) to the viewport size, which the layout
        // coordinates assume.
        this.camera2.setToOrtho(false, this.camera2.viewportWidth, this.camera2.viewportHeight);
        this.camera2.update();
        // Re-clamps the world camera for the new size and orientation.
        this.camera.position.x = this.clampX(this.camera.position.x);
        this.camera.position.y = this.clampY(this.camera.position.y);
        // Fires every entity in the EVENTS family so it can react to the new size.
        for (Entity trailEntity : engine.getEntitiesFor(EntityFamilies.EVENTS)) {
            EventComponent dereference = (EventComponent) ComponentMappers.events.get(trailEntity);
            dereference.fire(trailEntity);
        }
    }

    @Override
    public void resume()
    {

    }
}
