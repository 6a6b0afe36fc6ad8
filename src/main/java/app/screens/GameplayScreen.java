/*
 * Runs one level instance. The shared state field steers it: the interaction callbacks set DIALOG,
 * FINISHED or PAUSE and open panels; render counts time only in PLAY; touches go to
 * LevelSystem.tryMove. A rejected move can slide a one-off message in. Touching the level's
 * tile-map entity ends the level, sending the results to the editor for custom maps and to the
 * result screen otherwise.
 */
package app.screens;

import app.game.PickupType;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.component.ActionComponent;
import app.component.DelayAction;
import app.component.RotationComponent;
import app.component.EntityUpdater;
import app.component.ItemType;
import app.component.PlayerState;
import app.component.SequenceAction;
import app.component.TileMap;
import app.component.VectorComponent;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import game.level.LevelSystem;
import game.level.PlayerInteractionSystem;
import app.progress.GameContext;
import app.camera.ScreenCapture;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Displays current level instance
 *
 */
public class GameplayScreen extends GameScreen {


  /**
   * Bound to the camera and cursor in setUp, then fed elapsedMillis on every PLAY frame by render.
   */
  public final ScreenCapture progressTracker = new ScreenCapture();


  /**
   * Kept as a field and reused each time createStatusHud builds the pause button.
   */
  final EntityBuilder pauseButtonBuilder = EntityBuilder.create();
  /**
   * Milliseconds the inventory was active during PLAY; setUp keeps it when resuming from PAUSE,
   * and custom levels report it to the editor.
   */
  private float levelTime = 0;

  /**
   * Allows one sliding message per setUp; it is not reset when the message entity is removed.
   */
  boolean messageShown = false;
  private EntityGroup chestPanel;
  EntityGroup continueDialog;

  public GameplayScreen(GameContext context) {
    super(context);
    // Callbacks in order are death, deadlock, finish and pause. They read chestPanel and
    // continueDialog when they run, so those fields must be set before any callback fires.
    this.interactionSystem = new PlayerInteractionSystem(context, () -> {
      inventory.setState(PlayerState.DEAD);
      game.vibrate(new long[]{30, 5, 30, 5, 30});
      game.events.dispatch(EventParams.create(EventType.DIE));
      // The bottle menu opens only if at least one bottle is held and no dialog is already up.
      // With 2 bottles during PLAY the state becomes DIALOG. A death while in DIALOG falls through
      // to the continue or restart path.
      if (!(game.progress.getCount(PickupType.BOTTLE) > 0 && state != GameState.DIALOG)) {
        // Without a usable bottle, the continue dialog is offered when the services report it
        // available; otherwise the restart button appears.
        if (!game.services.isContinueAvailable()) {
          addRestartButton();
        } else {
          this.continueDialog.enable();
        }
      } else {
        state = GameState.DIALOG;
        this.bottleMenu.enable();
      }
    }, () -> {
      addRestartButton();
      context.events.dispatch(EventParams.create(EventType.DEADLOCK));
    }, () -> {
      state = GameState.FINISHED;
    }, () -> {
      state = GameState.PAUSE;
      chestPanel.enable();
    });
    chestPanel = new ChestGiftPanel(this, engine, context, inputSystem, hudCamera);
    continueDialog = new ContinueDialog(this, engine, context);
  }

  private void addRestartButton() {
    // The death callback sets DEAD before calling here, so the trap message appears only on the
    // deadlock path.
    if (inventory.getState() != PlayerState.DEAD) {
      showDialog(game.getLocalization().getBundle().getString("text.trap"));
    }

    Engine e = engine;
    final EntityBuilder b = EntityBuilder.create();
    b.addMarker();
    b.setRegionNamed("gfx/gameplay.pack", "button_restart");
    // Top-right corner of the HUD, 24 units in from the edges, mirroring the pause button at the
    // top left.
    b.setVector3(hudCamera.viewportWidth - 24, -24, -5);
    b.setOffset(44, 44);
    b.setAngle(1f);
    b.addListener(new RestartButtonSlide(this));

    // Activating the button restarts through the game, marks the state RESTART and rebinds the
    // lifecycle.
    b.addFlags((delta, self) -> {
      game.onRestart();
      this.state = GameState.RESTART;
      bindLifecycle();
    });
    e.addEntity(b.build());
  }

  /**
   * Shows the result screen for the finished level
   *
   */
  @Override
  protected void onEntityTouched(Entity entity) {
    TileMap tm = ComponentMappers.tileMaps.get(entity);
    // Leaving PLAY first stops render from adding more levelTime or progress captures after the
    // finish.
    state = GameState.NOPE;
    if (game.progress.isCustomLevel()) {
      // Custom levels return to the editor with collected versus total diamonds and coins plus
      // levelTime in ms. They report LEVEL_END with score 0 and success true.
      game.levelEditorScreen.submitMap(inventory.getCount(ItemType.DIAMOND), inventory.getCount(ItemType.COIN), tm.diamondCount, tm.coinCount, levelTime);
      transitionTo(game.levelEditorScreen);
      EventParams eventParams = EventParams.create(EventType.LEVEL_END);
      eventParams.putString("map", game.progress.getMapName());
      eventParams.putNumber("score", 0);
      eventParams.putBoolean("success", true);
      game.events.dispatch(eventParams);
    } else {
      // The result screen gets seconds, for example 83500 ms becomes 83.5.
      game.resultScreen.finishLevel(inventory.getCount(ItemType.DIAMOND), inventory.getCount(ItemType.COIN), tm, elapsedMillis / 1000f);
      transitionTo(game.resultScreen);
    }
  }

  @Override
  protected void loadLevel(OrthographicCamera levelCamera) {
    levelData.load(game.progress, levelCamera);
  }

  @Override
  public boolean onTouchDown(int screenX, int screenY) {
    boolean status = false;
    LevelSystem ls = engine.getSystem(LevelSystem.class);
    // While paused every touch is ignored and reported as unhandled.
    if (ls != null && this.state != GameState.PAUSE) {
      status = ls.tryMove(screenX, screenY);
      // ls.message is a bundle key. A rejected move with a non-empty key shows its localized text,
      // if no message has been shown since setUp.
      if (!status && !"".equals(ls.message)) {
        showDialog(game.getLocalization().getBundle().getString(ls.message));
        return status;
      }
    }
    return status;
  }

  /**
   * Per-frame update for the restart button: it keeps turning it and ties its x to the current HUD
   * width, so the button follows resizes.
   */
  public void slideRestartButton(Entity button, float delta) {
    RotationComponent angle = ComponentMappers.rotation.get(button);
    // Example: a delta of 0.016 lowers the angle by 1.6.
    angle.setValue(angle.getValue() - delta * 100);
    // While paused, the button is parked 100 units past the right edge.
    if (this.state == GameState.PAUSE) {
      ComponentMappers.vectors
              .get(button)
              .setX(hudCamera.viewportWidth + 100);
    } else {
      ComponentMappers.vectors
              .get(button)
              .setX(hudCamera.viewportWidth - 24);
    }
  }

  private void showDialog(String text) {
    if (!messageShown) {
      messageShown = true;
      EntityBuilder builder = EntityBuilder.create();
      builder.addMarker();
      // Only a placeholder position; the first tween moves the label from its start point.
      builder.setVector3(hudCamera.viewportWidth / 2, -hudCamera.viewportHeight, -5);


      builder.setLabel(game.services.getConfig().getString("fontY"), text, 1, true);
      Entity e = builder.build();
      engine.addEntity(e);
      {
        VectorComponent start = new VectorComponent();
        // With a HUD height of 480 the label travels from y -630 up to -384 and back. That takes
        // 0.25 s in, a 2.2 s hold, and 0.25 s out, after which TimedRemoveAction removes it.
        start.setAll(hudCamera.viewportWidth / 2, -(hudCamera.viewportHeight + 150), -5);
        VectorComponent end = new VectorComponent();
        end.setAll(hudCamera.viewportWidth / 2, -hudCamera.viewportHeight / 5 * 4, -5);


        ActionComponent ac = new ActionComponent();
        SequenceAction a = new SequenceAction();
        FadeInTween fi = new FadeInTween(this, 0.25f, start, end);
        a.add(fi);
        a.add(new DelayAction(2.2f));
        a.add(new FadeOutTween(this, 0.25f, end, start));
        a.add(new TimedRemoveAction(this, 0, e));


        ac.setAction(a);
        e.add(ac);
      }
    }
  }

  @Override
  public void setUp() {
    // The continue dialog is hidden before base setup so a new attempt never starts with it open.
    continueDialog.disable();
    debugInfo = game.progress.getMapName();
    super.setUp();
    messageShown = false;
    // Returning from PAUSE keeps the accumulated levelTime; any other setUp starts it at zero.
    if (state != GameState.PAUSE) {
      levelTime = 0;
    }
    progressTracker.bind(camera, cursor);
  }

  @Override
  public void createStatusHud() {
    super.createStatusHud();


    Engine e = engine;
    final EntityBuilder b = this.pauseButtonBuilder;
    b.addMarker();
    b.setRegionNamed("gfx/gameplay.pack", "button_pause");
    // Top-left HUD corner, matching the restart button's 44x44 size.
    b.setVector3(24, -24, -5);
    b.setOffset(44, 44);

    // During play, the button or Back/Escape opens pauseMenu. In any other state it leaves the
    // level.
    EntityUpdater transition = (delta, self) -> {
      if (state == GameState.PLAY) {
        pauseMenu.enable();
      } else {
        state = GameState.NOPE;
        transitionTo(nextScreen);
      }
    };
    // Add action components
    b.addFlags(transition, Input.Keys.BACK, Input.Keys.ESCAPE);
    e.addEntity(b.build());
  }

  @Override
  public void render(float delta) {
    super.render(delta);
    if (this.state == GameState.PLAY) {
      this.progressTracker.capture(elapsedMillis);
      if (inventory.isActive()) {
        // For example 60 active frames of 0.016 s add 960 ms.
        levelTime += delta * 1000;
      }
    }

  }
}
