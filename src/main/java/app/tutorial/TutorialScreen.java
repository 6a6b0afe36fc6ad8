/*
 * Game screen that runs a scripted tutorial on top of a normal level. loadLevel reads the tutorial
 * JSON named by setTutorialName and queues its commands, font and map. render then drives a stage
 * machine: each popped messagebox command shows the overlay, and each click command places a
 * pulsing hand over a target tile. A touch on that tile tries a move, then waits for the cursor to
 * arrive or for a short delay before the next command. Touching the level's finishing entity
 * stores the tutorial's flag and moves to the next screen; deaths offer a bottle dialog or a
 * restart button.
 */
package app.tutorial;

import app.component.RotationComponent;
import app.component.Item;
import app.component.ItemType;
import app.component.PlayerState;
import app.component.TileMap;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.game.PickupType;
import app.progress.GameContext;
import app.screens.GameScreen;
import app.screens.GameState;
import game.level.LevelSystem;
import game.level.PlayerInteractionSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.LinkedList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TutorialScreen extends GameScreen {
    /**
     * JSONObject commands in file order; pop takes the head.
     */
    private final LinkedList commandQueue = new LinkedList<>();
    String fontName;
    EntityGroup scene;
    int targetX, targetY;
    /**
     * NOPE keeps render idle until setUp switches to NEXTCOMMAND.
     */
    TutorialStage stage = TutorialStage.NOPE;
    private String tutorialName;
    private Entity handEntity;
    private int arrivalX,
            arrivalY;
    private float stageTime;
    String message = "";

    /* Also the brain - responsible for instruction advancement etc. */
    @SneakyThrows
    @Override
    public void render(float delta) {
        super.render(delta);
        switch (stage) {
            case NOPE:
                break;
            case NEXTCOMMAND:
                // An empty queue leaves the stage at NEXTCOMMAND and ends each frame here.
                if (commandQueue.size() <= 0) {
                    return;
                }
                final JSONObject command = (JSONObject) commandQueue.pop();
                // Commands of any other type are consumed and ignored, so the next frame pops the
                // following one.
                final String commandName = command.getString("type");
                if ("messagebox".equals(commandName)) {
                    // The message key is looked up in the string bundle; TypewriterAction reads
                    // the result, and MESSAGEBOX lasts until the overlay's teardown sets
                    // NEXTCOMMAND.
                    message = game.getStrings().getBundle().getString(command.getString("message"));
                    scene.enable();
                    stage = TutorialStage.MESSAGEBOX;
                } else if ("click".equals(commandName)) {
                    // The previous hand is removed so that only one hand exists at a time.
                    if (null != this.handEntity) {
                        this.handEntity.removeAll();
                        engine.removeEntity(handEntity);
                    }
                    EntityBuilder builder = EntityBuilder.create();
                    builder.setOffset(64, 64);
                    builder.setRegionNamed("gfx/gameplay.pack", "hand");
                    builder.setSize(1, 1);
                    builder.setVector3(0, 0, 100);
                    builder.addListener(new HandPulse(this));
                    handEntity = builder.build();
                    engine.addEntity(handEntity);
                    // Tile coordinates read by HandPulse and onTouchDown.
                    final JSONObject target = command.getJSONObject("target");
                    this.targetX = target.getInt("x");
                    this.targetY = target.getInt("y");
                    stage = TutorialStage.CLICK;
                }
                break;
            case WAITJACK:
                // The truncated cursor position must equal the arrival point exactly, and cursor
                // must be set in this stage.
                final int cx = (int) ComponentMappers.vectors.get(cursor).getX();
                final int cy = (int) ComponentMappers.vectors.get(cursor).getY();
                if (cx == arrivalX && cy == arrivalY) {
                    stage = TutorialStage.NEXTCOMMAND;
                }
                break;
            case WAIT:
                // stageTime is zeroed by onTouchDown, so the wait lasts just over 1.2 time units.
                stageTime += delta;
                if (stageTime > 1.2f) {
                    stage = TutorialStage.NEXTCOMMAND;
                }
                break;
        }
    }

    public TutorialScreen(GameContext gameContext) {
        super(gameContext);
        // The first callback marks the player dead, vibrates, posts DIE, then opens the bottle
        // menu if a bottle is owned and no dialog is open, otherwise adds a restart button; the
        // second adds a restart button, the third sets FINISHED and the fourth does nothing.
        interactionSystem = new PlayerInteractionSystem(gameContext, () -> {
            inventory.setState(PlayerState.DEAD);
            game.vibrate(new long[]{30, 5, 30, 5, 30});
            game.events.post(EventParams.create(EventType.DIE));
            if (game.progress.getResourceCount(PickupType.BOTTLE) > 0
                    && state != GameState.DIALOG) {
                state = GameState.DIALOG;
                bottleMenu.open();
            } else {
                addRestartButton();
            }
        }, () -> {
            addRestartButton();
        }, () -> {
            state = GameState.FINISHED;
        }, () -> {});
        // One overlay serves every messagebox command.
        scene = new TutorialOverlay(this, engine);
    }

    /**
     * Must be set before setUp, since it names both the JSON file and the progress flag; returns
     * this for chaining.
     */
    public TutorialScreen setTutorialName(String tutorialName) {
        this.tutorialName = tutorialName;
        return this;
    }

    private void addRestartButton() {
        final EntityBuilder builder = EntityBuilder.create();
        builder.addMarker();
        builder.setRegionNamed("gfx/gameplay.pack", "button_restart");
        // Starts 24 in from the HUD's right edge; ViewportAnchor then keeps its x through
        // slideEntity.
        builder.setVector3(hudCamera.viewportWidth - 24, -24, -5);
        builder.setOffset(44, 44);
        builder.setAngle(1);
        builder.addListener(new ViewportAnchor(this));
        // The callback resets the level, sets RESTART and calls bindLifecycle again.
        builder.addFlags((time, entity) -> {
            game.resetLevel();
            state = GameState.RESTART;
            bindLifecycle();
        });
        engine.addEntity(builder.build());
    }

    @Override
    protected void onEntityTouched(final Entity entity) {
        game.progress.setFlag(tutorialName);
        game.events.post(EventParams.create(EventType.TUTORIAL_COMPLETE));
        transitionTo(nextScreen);
    }

    @Override
    protected void loadLevel(final OrthographicCamera camera) throws JSONException {
        game.events.post(EventParams.create(EventType.TUTORIAL_BEGIN));
        game.progress.setZoom(1.0f);
        commandQueue.clear();
        // Path is "tutorials/" followed by the tutorial name, read from internal files.
        final FileHandle jsonFile = Gdx.files
                .internal(new StringBuilder("tutorials/").append(tutorialName).toString());
        // The top level must be an object holding a commands array and font and map strings; a
        // missing key throws JSONException.
        final JSONObject jsonObject = (JSONObject) new JSONTokener(jsonFile.readString()).nextValue();
        final JSONArray commands = jsonObject.getJSONArray("commands");
        for (int ci = 0; ci < commands.length(); ci++) {
            final JSONObject command = commands.getJSONObject(ci);
            commandQueue.add(command);
        }
        fontName = jsonObject.getString("font");
        levelData.loadMap(this.game.progress, jsonObject.getString("map"), camera);
    }

    @Override
    public boolean onTouchDown(int screenX, int screenY) {
        // Touches outside CLICK are ignored and return false.
        if (stage != TutorialStage.CLICK) {
            return false;
        }
        boolean moved = false;
        // Only coordinates equal to the target pass; anything else returns false and keeps the
        // stage at CLICK.
        if (screenX == targetX && screenY == targetY) {
            final LevelSystem levelSystem = engine.getSystem(LevelSystem.class);
            if (null != levelSystem) {
                // moved is true only when a LevelSystem exists and accepts the move.
                moved = levelSystem.tryMove(screenX, screenY);
            }
            final TileMap map = ComponentMappers.tileMaps.get(dragTarget);
            final Item item = map.getCellItem(targetX, targetY);
            // On a teleport cell the arrival is the next teleport's position; otherwise it is the
            // tile center, e.g. (2,3) gives (160,224).
            if (null != item && ItemType.TELEPORT.equals(item.getType())) {
                final VectorComponent vc = ComponentMappers.vectors
                        .get(map.nextTeleport(targetX, targetY));
                arrivalX = (int) vc.getX();
                arrivalY = (int) vc.getY();
            } else {
                arrivalX = targetX * 64 + 32;
                arrivalY = targetY * 64 + 32;
            }
            // The hand's components are stripped here; the entity itself is removed from the
            // engine at the next click command.
            handEntity.removeAll();
            // The stage leaves CLICK either way: a move waits for the cursor to arrive, a rejected
            // one waits out the timer.
            stage = moved ? TutorialStage.WAITJACK : TutorialStage.WAIT;
            stageTime = 0;
        }
        return moved;
    }

    /**
     * The angle drops by 100 per delta unit; while paused the entity parks 100 past the right
     * edge, otherwise 24 inside it.
     */
    public void slideEntity(final Entity entity, final float delta) {
        final RotationComponent rotationComponent = ComponentMappers.rotation.get(entity);
        rotationComponent.setValue(rotationComponent.getValue() - delta * 100);
        if (state == GameState.PAUSE) {
            ComponentMappers.vectors.get(entity)
                    .setX(hudCamera.viewportWidth + 100);
            return;
        }
        ComponentMappers.vectors.get(entity)
                .setX(hudCamera.viewportWidth - 24);
    }

    @SneakyThrows
    @Override
    public void setUp() {
        // Zoom scales with the square root of the pixel count, e.g. 800x480 (384000 pixels) gives
        // 1 and 1600x960 gives 0.5.
        game.progress.setZoom(
                (float) (Math.sqrt(384000)
                        / Math.sqrt(Gdx.graphics.getWidth() * Gdx.graphics.getHeight())));
        debugInfo = tutorialName;
        super.setUp();
        // When the base setup reports failure, the tutorial's flag is set and the level is loaded
        // again.
        if (failed) {
            game.progress.setFlag(tutorialName);
            loadLevel(camera);
        }
        stage = TutorialStage.NEXTCOMMAND;
    }

    @Override
    public void pause() {
        // While the overlay is shown it holds the level paused itself, and its onDisabled unpauses
        // it.
        if (!scene.isEnabled()) {
            levelSystem.setPaused(true);
        }
    }

    @Override
    public void resume() {
        if (!scene.isEnabled()) {
            levelSystem.setPaused(false);
        }
    }

    @Override
    public void show() {
        super.show();
        if (!scene.isEnabled()) {
            levelSystem.setPaused(false);
        }
    }
}
