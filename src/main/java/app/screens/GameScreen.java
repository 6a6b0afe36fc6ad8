/*
 * Base screen for a playable level. It owns the level systems, the HUD entities and three overlay
 * groups. setUp tears down every entity, rebuilds the zoom, HUD, level, cursor, background and
 * drag entities, and re-adds the per-level systems. Any exception reports a CUSTOM event and shows
 * failurePanel. render acts on the one-shot states before the normal frame. updateScoreLabel and
 * layoutHud are frame callbacks for the HUD entities built in createStatusHud, and subclasses
 * supply the level loading and touch handling.
 */
package app.screens;

import app.camera.ZoomController;
import app.component.ItemType;
import app.component.Mover;
import app.component.PlayerAnimation;
import app.component.TextLabel;
import app.component.TriggerComponent;
import app.component.VectorComponent;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.expression.EntityGroup;
import app.game.PickupType;
import app.progress.GameContext;
import game.level.PikesSystem;
import game.level.AnimationSystem;
import game.level.ArrowShooterSystem;
import game.level.DepthSortSystem;
import game.level.InputSystem;
import game.level.LevelLoaderSystem;
import game.level.LevelSystem;
import game.level.EnemyMovementSystem;
import game.level.PlayerInteractionSystem;
import game.level.ProjectileSystem;
import game.level.RenderSystem;
import game.level.SolvabilitySystem;
import game.level.StardustSystem;
import game.level.TileClearSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import org.json.JSONException;

import ru.ixlalor.jadv.RemoteConfig;

/**
 * Base screen for a playable level. setUp rebuilds every level entity and the per-level systems.
 * render turns the one-shot states RESTART, BACK and FINISHED into actions at the start of a
 * frame.
 */
public abstract class GameScreen extends BaseScreen {

    public static final Color BLUE_TINT = new Color(0x8f);
    static final Color HALF_WHITE = new Color(0xffffffc0);
    /**
     * Indexed by the slot passed to inventory.getSteps in updateScoreLabel; index 0 holds null.
     */
    private static final String[] RESOURCE_LETTERS = {null, "S", "K", "G", "F"};
    static final Color HIGHLIGHT_COLOR = new Color(0xfffefaff);

    protected PlayerInteractionSystem interactionSystem;
    /**
     * Tracks the player's counters and bar timers. It is shared with the level loader and reset at
     * each setUp.
     */
    protected final PlayerAnimation inventory = new PlayerAnimation();
    public final LevelSystem levelSystem = new LevelSystem(this);
    public final EnemyMovementSystem enemyMovementSystem = new EnemyMovementSystem();
    public final PikesSystem pikesSystem = new PikesSystem();
    public final ProjectileSystem projectileSystem = new ProjectileSystem();
    public final ArrowShooterSystem arrowShooterSystem = new ArrowShooterSystem();
    public final AnimationSystem animationSystem = new AnimationSystem();
    public final TileClearSystem tileClearSystem = new TileClearSystem();
    /**
     * The single builder used for every entity this screen creates, one build per entity.
     */
    final EntityBuilder builder = EntityBuilder.create();
    /**
     * Receives drags from the Mover and the trigger on the map entity, and is also added as an
     * action entity in setUp.
     */
    private final CameraDragController touchHandler = new CameraDragController(this);
    final Mover dragInput;
    public GameState state = GameState.PLAY;
    public Entity cursor = null;
    /**
     * BACK leads here unless createNext has stored another screen.
     */
    protected Screen nextScreen = game.episodeMapScreen;
    protected Entity dragTarget = null;
    protected boolean failed = false;
    /**
     * Appended to the failure message in setUp.
     */
    protected String debugInfo = "";
    /**
     * The level timer in milliseconds. It is advanced only in PLAY by updateScoreLabel and reset
     * in setUp.
     */
    float elapsedMillis = 0;
    boolean camFollow = false;
    /**
     * A copy of the camera position taken at construction. setUp reuses it to hold the starting
     * camera position.
     */
    Vector3 cameraPosition = new Vector3(camera.position);
    final ZoomController zoomController = new ZoomController(game, camera);
    protected final LevelLoaderSystem levelData;
    public final OrthographicCamera hudCamera;
    /**
     * An input system built with no world camera, only hudCamera. The constructor also replaces
     * inputSystem with one that has both.
     */
    public final InputSystem worldCameraSystem;
    protected EntityGroup bottleMenu;
    EntityGroup pauseMenu;
    EntityGroup failurePanel;

    @Override
    public void setUp() {
        // name of the current step, reported if setting up the level fails
        String step = "init";
        // Cleared first so that a retry that succeeds does not keep the flag from an earlier
        // failure.
        failed = false;
        try {
            // When paused, the pauseMenu group is toggled first. Setup then goes ahead only if
            // both it and the menu group are hidden; otherwise the current level is left
            // untouched.
            if (state == GameState.PAUSE) {
                // Toggling hides the pause menu if it is open. The check below still stops setup
                // if either overlay is showing.
                pauseMenu.toggle();
            }
            step = "pause";
            if (!pauseMenu.isHidden() || !bottleMenu.isHidden()) {
                return;
            }
            step = "remove e";
            // Components are stripped from each entity before the engine drops them all, including
            // the previous cursor, background and HUD entities.
            for (Entity entity : engine.getEntities()) {
                entity.removeAll();
            }
            engine.removeAllEntities();
            // removeAllEntities also removed the zoom controller's entity, so it is reset and
            // added again as a fresh entity.
            zoomController.reset();
            // The zoom controller is both a component and the action of its own entity.
            builder.addComponent(zoomController);
            builder.setAction(zoomController);
            engine.addEntity(builder.build());
            step = "remove systemz";
            // The per-level systems are taken out while entities are rebuilt, so they do not
            // update a half-built level. They are added back near the end in the same order.
            removeSystems(enemyMovementSystem, pikesSystem, levelSystem, interactionSystem,
                    arrowShooterSystem, projectileSystem, animationSystem, tileClearSystem);
            step = "status";
            // The HUD is built before the level, so its entities exist before the level's.
            createStatusHud();
            step = "map";
            loadLevel(camera);
            step = "drag";
            // loadLevel fills in both entities. If dragEntity is missing, the next line throws and
            // the error is reported with step "drag".
            cursor = levelData.player;
            dragTarget = levelData.mapEntity;
            // The map entity receives the Mover, so its drags reach touchHandler, and a trigger
            // that also reports to touchHandler.
            dragTarget.add(dragInput);
            TriggerComponent trigger = new TriggerComponent();
            trigger.setListener(touchHandler);
            dragTarget.add(trigger);
            step = "crsr";
            // The cursor starts at the origin at z -200, drawn as an overlay with frame 0 of the
            // "cursor" sprite and animated by CursorAnimation.
            builder.setVector3(0, 0, -200);
            // The cursor is one map tile in size.
            builder.setOffset(levelData.map.tileWidth, levelData.map.tileHeight);
            builder.asOverlay();
            builder.setRegionIndexed("gfx/sprites.pack", "cursor", 0);
            builder.setHandler(new CursorAnimation(this));
            engine.addEntity(builder.build());
            step = "bg";
            // The background texture path is built from the map's background name under
            // gfx/backgrounds.
            builder.setTexture("gfx/backgrounds/" + levelData.map.getBackground());
            builder.setVector3(0, 0, 0);
            builder.setOffset(1, 1);
            builder.setHandler(new BackgroundHandler(this));
            engine.addEntity(builder.build());
            step = "playa";
            inventory.reset();
            camFollow = false;
            step = "campos";
            // If the cursor is null or has no position, the camera starts at the map centre
            // instead. For example, a 20×10 map gives (10, 5).
            try {
                VectorComponent position = ComponentMappers.vector.get(cursor);
                cameraPosition.set(position.getX(), position.getY(), 0);
            } catch (Exception e) {
                cameraPosition.set(levelData.map.getWidth() / 2f, levelData.map.getHeight() / 2f, 0);
            }
            step = "campos2";
            // Zoom comes from saved progress, so each restart keeps the player's zoom.
            camera.zoom = game.progress.getZoom();
            // The drag controller and the camera get the same position, so dragging starts from
            // where the camera is.
            touchHandler.moveTo(cameraPosition);
            camera.position.set(cameraPosition);
            step = "handler";
            // touchHandler runs as the action of its own entity, added after its position is set.
            builder.setAction(touchHandler);
            engine.addEntity(builder.build());
            // Restarts the timer shown by updateScoreLabel.
            elapsedMillis = 0;
            step = "add systemz";
            // Re-added in the same order they were removed.
            addSystems(enemyMovementSystem, pikesSystem, levelSystem, interactionSystem,
                    arrowShooterSystem, projectileSystem, animationSystem, tileClearSystem);
            step = "play";
            // PLAY and the LEVEL_START event come last, so neither happens if any earlier step
            // throws.
            state = GameState.PLAY;
            EventParams params = EventParams.of(EventType.LEVEL_START);
            params.put("map", game.progress.getMapId());
            // The event carries the current map id from progress.
            game.eventBus.send(params);
        } catch (Exception e) {
            // Any failure becomes one CUSTOM event. It holds the exception message, the last step
            // reached and debugInfo, separated by CRLF. The error overlay is toggled, failed is
            // set, and state is left as it was.
            String message = e.getMessage() + "\r\n " + step + "\r\n " + debugInfo;
            EventParams params = EventParams.of(EventType.CUSTOM);
            params.put("message", message);
            game.eventBus.send(params);
            // The error panel is toggled, not enabled, so its visibility flips from whatever it
            // was.
            failurePanel.toggle();
            failed = true;
        }
    }

    /**
     * Builds the HUD row: a tinted strip, the timer, bottle and boot labels, two bars, and a
     * layout entity that positions them. HUD y runs downward from 0, so the offsets are negative.
     */
    void createStatusHud() {
        // The strip is a filled rect with BLUE_TINT on all four corners, placed by its listener
        // rather than by these start values.
        builder.addFilledRect();
        builder.asHud();
        builder.setVector3(0, 0, 0);
        builder.setOffset(1, 1);
        Color[] colors = {BLUE_TINT, BLUE_TINT, BLUE_TINT, BLUE_TINT};
        builder.setColors(colors);
        builder.addListener((Entity entity, Object[] os) -> {
            // Recomputed on each listener call so the strip follows the HUD width. With width 900
            // it sits at x 450 and is 900×48.
            ComponentMappers.vector.get(entity).setAll(hudCamera.viewportWidth / 2, -24, -1);
            ComponentMappers.dimension.get(entity).setSize(hudCamera.viewportWidth, 48);
        });
        engine.addEntity(builder.build());
        builder.asHud();
        // The timer starts at a quarter of the HUD width (225 at width 900), 6 below the top, at z
        // -5, and is driven by TimerHandler.
        builder.setVector3(hudCamera.viewportWidth / 4, -6, -5);
        builder.setLabel(((RemoteConfig) game.services.getConfig()).getString("fontS"), "00:00:00", 1, false);
        builder.setHandler(new TimerHandler(this));
        Entity timer = builder.build();
        engine.addEntity(timer);
        builder.asHud();
        // This x is only a placeholder; layoutHud sets the real x of both labels and both bars.
        builder.setVector3(0, -6, -5);
        builder.setLabel(((RemoteConfig) game.services.getConfig()).getString("fontS"), " c", 1, false);
        Entity bottles = builder.build();
        builder.asHud();
        builder.setVector3(0, -6, -5);
        builder.setLabel(((RemoteConfig) game.services.getConfig()).getString("fontS"), " t", 1, false);
        Entity boots = builder.build();
        builder.asHud();
        // Each bar is 40×4, 44 below the top, and shades from green to red; layoutHud sets its x
        // and progress.
        builder.setOffset(40, 4);
        builder.setVector3(0, -44, -5);
        builder.setBarColors(Color.GREEN, Color.RED, 0.7f);
        Entity firstBar = builder.build();
        builder.asHud();
        builder.setOffset(40, 4);
        builder.setVector3(0, -44, -5);
        builder.setBarColors(Color.GREEN, Color.RED, 0.7f);
        Entity secondBar = builder.build();
        engine.addEntity(bottles);
        engine.addEntity(boots);
        engine.addEntity(secondBar);
        engine.addEntity(firstBar);
        // The argument order matches layoutHud's timer, bottles, bottleBar, boots, bootBar, so
        // secondBar is the bottle bar and firstBar the boot bar.
        builder.setHandler(new HudLayoutHandler(this, timer, bottles, secondBar, boots, firstBar));
        engine.addEntity(builder.build());
    }

    protected GameScreen(GameContext game) {
        // Both cameras passed here are new. The world-camera input system is rebuilt below once
        // hudCamera is set up.
        super(game, new InputSystem(new OrthographicCamera(), new OrthographicCamera()));
        Mover mover = new Mover();
        mover.setListener(touchHandler);
        dragInput = mover;
        // The level loader shares the inventory, so loaded pickups update the same counters the
        // HUD reads.
        levelData = new LevelLoaderSystem(inventory, game);
        // hudCamera comes from the input system passed to super. The one built below reuses it
        // together with the world camera.
        hudCamera = inputSystem.getHudCamera();
        hudCamera.viewportWidth = 900;
        // Width is fixed at 900 and height follows the screen aspect; 1920×1080 gives 506.25. The
        // position puts the top-left corner at (0, 0), so visible HUD y runs from 0 down to minus
        // the height.
        hudCamera.viewportHeight = hudCamera.viewportWidth * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        hudCamera.position.x = hudCamera.viewportWidth / 2;
        hudCamera.position.y = -hudCamera.viewportHeight / 2;
        hudCamera.update();
        this.worldCameraSystem = new InputSystem(null, hudCamera);
        this.inputSystem = new InputSystem(camera, hudCamera);
        // These systems are added once and stay across setUp, unlike the per-level systems that
        // setUp removes and re-adds.
        engine.addSystem(levelData);
        engine.addSystem(new SolvabilitySystem());
        engine.addSystem(new DepthSortSystem());
        engine.addSystem(new StardustSystem());
        ((RenderSystem) engine.getSystem(RenderSystem.class)).setUiCamera(hudCamera);
        // The three overlays are built once per screen and reused by every setUp.
        this.bottleMenu = new MenuButtonsFactory(this, engine, game);
        this.failurePanel = new MapLoadErrorPanel(this, engine, game);
        this.pauseMenu = new MenuBuilder(this, engine, game);
    }

    /**
     * Keeps i within rows to newRows: clamp(12, 0, 10) gives 10, and clamp(-3, 0, 10) gives 0. If
     * rows exceeds newRows, the result is always newRows.
     */
    int clamp(int i, int rows, int newRows) {
        return Math.min(Math.max(i, rows), newRows);
    }

    protected abstract void onEntityTouched(Entity entity);

    /**
     * The label sits at a quarter of the HUD width in landscape and at x 64 otherwise. Time
     * advances, and the text changes, only while state is PLAY; a delta of 0.016 adds 16 ms. Each
     * counter appears only when it is above zero.
     */
    public void updateScoreLabel(Entity scoreLabel, float delta) {
        ((VectorComponent) ComponentMappers.vector.get(scoreLabel))
                .setX(GameScreen.this.isLandscape() ? GameScreen.this.hudCamera.viewportWidth / 4 : 64);
        if (state == GameState.PLAY) {
            elapsedMillis += delta * 1000;
            // The text starts with the formatted timer; counters are added only while there is a
            // cursor.
            StringBuilder sb = new StringBuilder(GameScreen.this.formatTime(elapsedMillis));
            if (cursor != null) {
                if (inventory.getVisits(ItemType.DIAMOND) > 0)
                        sb.append(" ").append(PickupType.DIAMOND.getCode())
                                .append(inventory.getVisits(ItemType.DIAMOND));
                if (inventory.getVisits(ItemType.COIN) > 0) sb.append(" ")
                        .append(PickupType.COIN.getCode()).append(inventory.getVisits(ItemType.COIN));
                // Each resource slot with a positive step count adds its letter and count. For
                // example, 3 steps in slot 2 add " K3".
                for (int i = 0; i < RESOURCE_LETTERS.length; i++)
                    if (inventory.getSteps(i) > 0)
                        sb.append(" ").append(RESOURCE_LETTERS[i]).append(inventory.getSteps(i));
            }
            ((TextLabel) ComponentMappers.text.get(scoreLabel)).setText(sb.toString());
        }
    }

    /**
     * Lays the HUD row out left to right with 14-unit gaps. In landscape with a 100-wide timer,
     * the bottles start at 225 + 100 + 14 = 339, and the boots start after the bottle label's
     * width plus 14. Each bar shares its label's x.
     */
    public void layoutHud(
            Entity timer,
            Entity bottles,
            Entity bottleBar,
            Entity boots,
            Entity bootBar,
            Entity root,
            float delta
    ) {
        TextLabel stepsLabel = ComponentMappers.text.get(timer);
        // x starts at the label's left position and moves past the timer text plus a 14 gap. If
        // the timer has no text component, the gap is left out too.
        float x = (GameScreen.this.isLandscape()
                ? GameScreen.this.hudCamera.viewportWidth / 4
                : 64) + (stepsLabel == null ? 0 : stepsLabel.measureWidth() + 14);
        // The labels read the saved pickup counts, not the level inventory.
        String bottleLabel = new StringBuilder(" c").append(game.progress.getPickupCount(PickupType.BOTTLE)).toString();
        String bootLabel = new StringBuilder(" t").append(game.progress.getPickupCount(PickupType.BOOT)).toString();
        ComponentMappers.vector.get(bottles).setX(x);
        ComponentMappers.vector.get(bottleBar).setX(x);
        ComponentMappers.text.get(bottles).setText(bottleLabel);
        // The boot label starts 14 after the bottle label's measured width, measured after its
        // text is set so the width is current.
        x = ComponentMappers.text.get(bottles).measureWidth() + x + 14;
        ComponentMappers.vector.get(boots).setX(x);
        ComponentMappers.vector.get(bootBar).setX(x);
        ComponentMappers.text.get(boots).setText(bootLabel);
        // These are float divisions, so a peak of 0 yields NaN or infinity rather than an
        // exception.
        float bootX = inventory.bootTime / inventory.bootPeak;
        float x1 = inventory.bottleTime / inventory.bottlePeak;
        ComponentMappers.tint.get(bootBar).setProgress(bootX);
        // y 44 lies above the visible HUD range, so a bar whose ratio is zero, negative or NaN is
        // moved out of view.
        if (bootX > 0) ComponentMappers.vector.get(bootBar).setY(-44);
        else ComponentMappers.vector.get(bootBar).setY(44);
        ComponentMappers.tint.get(bottleBar).setProgress(x1);
        if (x1 > 0) ComponentMappers.vector.get(bottleBar).setY(-44);
        else ComponentMappers.vector.get(bottleBar).setY(44);
    }

    protected abstract void loadLevel(OrthographicCamera camera) throws JSONException;

    /**
     * Systems are added in argument order.
     */
    public void addSystems(EntitySystem... entitySystem) {
        for (EntitySystem e : entitySystem)
            engine.addSystem(e);
    }

    protected abstract boolean onTouchDown(int i, int i1);

    /**
     * Only records where BACK should lead, then returns this so the caller can switch to this
     * screen.
     */
    @Override
    public Screen createNext(Screen screen) {
        // The stored screen is used only when render handles BACK.
        nextScreen = screen;
        return this;
    }

    public void centerOnCamera(Entity entity, float delta) {
        // The entity spans twice the zoomed viewport, centred on the camera, at depth 100.
        // Width 800 at zoom 1 covers x − 800 to x + 800.
        float w = camera.viewportWidth * camera.zoom;
        float h = camera.viewportHeight * camera.zoom;
        // With camera at (500, 300), zoom 1 and viewport 800×480, the entity lands at (−300, −180)
        // with size 1600×960.
        ComponentMappers.vector.get(entity).setAll(
                camera.position.x - w,
                camera.position.y - h,
                100
        );
        ComponentMappers.dimension.get(entity).setSize(w * 2, h * 2);
    }

    /**
     * Systems are removed in argument order.
     */
    public void removeSystems(EntitySystem... entitySystem) {
        for (EntitySystem e : entitySystem)
            engine.removeSystem(e);
    }

    @Override
    public void dispose() {}

    @Override
    public void hide() {
        // All three overlays are disabled so that none stays active after the screen is left.
        failurePanel.disable();
        bottleMenu.disable();
        pauseMenu.disable();
    }

    @Override
    public void pause() {}

    @Override
    public void render(float delta) {
        // Each one-shot state is replaced by NOPE before it is acted on, so it runs once. If setUp
        // then fails or returns early, the state stays NOPE.
        if (state == GameState.RESTART) {
            state = GameState.NOPE;
            setUp();
        }
        if (state == GameState.BACK) {
            state = GameState.NOPE;
            // nextScreen is the episode map by default, or whatever createNext last stored.
            transitionTo(nextScreen);
        }
        if (state == GameState.FINISHED) {
            state = GameState.NOPE;
            // FINISHED hands the map entity to the subclass as if it had been touched.
            onEntityTouched(dragTarget);
        }
        // State changes are handled before super.render, so a restart is built before that frame
        // updates.
        super.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        hudCamera.viewportWidth = 900;
        // Uses the same layout as the constructor; a 1080×2400 screen gives 900×2000. The camera
        // is updated before the trail entities receive the new pixel size, so their listeners read
        // the new HUD width.
        hudCamera.viewportHeight = Gdx.graphics.getHeight() * 900f / Gdx.graphics.getWidth();
        hudCamera.position.x = hudCamera.viewportWidth / 2;
        hudCamera.position.y = -hudCamera.viewportHeight / 2;
        hudCamera.update();
        // Every entity in the EVENTS family gets the new pixel size, after the HUD camera is
        // updated.
        for (Entity entity : engine.getEntitiesFor(EntityFamilies.EVENTS))
            ComponentMappers.event.get(entity)
                    .fire(entity, width, height);
    }

    @Override
    public void resume() {}
}
