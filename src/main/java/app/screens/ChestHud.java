/*
 * Puts a chest icon and a text label near the right edge of the camera view, and owns a
 * PickupGiftPanel that shows the gift list. buildChest creates the panel and both entities. The
 * icon's per-frame callback enables the panel whenever it is disabled and the save reports a
 * pending chest, and hide disables it again. Because hide reads gifts, buildChest has to run
 * before hide.
 */
package app.screens;

import app.component.TextLabel;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.progress.GameContext;
import game.level.InputSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

import ru.ixlalor.jadv.RemoteConfig;

public abstract class ChestHud extends BaseScreen {
  private final EntityBuilder builder = EntityBuilder.create();
  /**
   * Package-visible so PickupGiftPanel can draw its gift rolls from it.
   */
  final Random random = new Random();
  private EntityGroup gifts;
  private int chestIndex;

  void buildChest(final OrthographicCamera camera, final InputSystem input) {
    // With -1 the icon starts at y = -48 and the label at y = -72.
    chestIndex = -1;

    this.gifts = new PickupGiftPanel(this, engine, game, input, camera);

    EntityBuilder entityBuilder = builder;
    entityBuilder.addMarker();
    entityBuilder.setOffset(72.0f, 72.0f);
    entityBuilder.setVector3(camera.viewportWidth - 48.0f, chestIndex * 48, -105);

    // Re-reads viewportWidth on each run, so the icon stays 48 units from the right edge after a
    // resize; a width of 480 gives x = 432.
    entityBuilder.addLayer((entity, time) -> {
      VectorComponent vector = (VectorComponent) ComponentMappers.vectors
          .get(entity);
      vector.setX(camera.viewportWidth - 48.0f);
    });

    entityBuilder.setSize(1.0f, 1.0f);
    entityBuilder.setRegion("gfx/gameplay.pack", "chest", 0);
    entityBuilder.setFrame(new PulseAlphaListener(this));
    entityBuilder.addFlags((delta, entity) -> {
      if (this.gifts.isDisabled() && game.saves.hasPendingChest()) {
        this.gifts.enable();
      }
    }, new int[0]);

    engine.addEntity(entityBuilder.build());

    entityBuilder = builder;
    entityBuilder.addMarker();
    entityBuilder.setLabel(((RemoteConfig) game.configs.get()).getString("fontY"), "", 0.55f, true);
    entityBuilder.setVector3(camera.viewportWidth - 48.0f, chestIndex * 72, -106);

    // Unlike the icon's layer, this one resets all three coordinates, including the y taken from
    // chestIndex.
    entityBuilder.addLayer((entity, time) -> {
      VectorComponent vector = (VectorComponent) ComponentMappers.vectors
          .get(entity);
      vector.setAll(camera.viewportWidth - 48.0f, chestIndex * 72, -106);
    });

    entityBuilder.setFrame(new EntityTickAdapter(this));

    engine.addEntity(entityBuilder.build());

  }

  ChestHud(final GameContext game, final InputSystem input) {
    super(game, input);
  }

  public void updateLabel(Entity entity, float delta) {
    // A time of zero or less leaves the label empty instead of formatting it.
    long lastTake = game.saves.getLastChestTime();
    ((TextLabel)entity.getComponent(TextLabel.class)).setText(lastTake > 0 ? formatTime(lastTake) : "");
  }

  @Override
  public void hide() {
    if (!gifts.isDisabled()) {
      gifts.disable();
    }
  }

  @Override
  public void render(float delta) {
    super.render(delta);
  }
}
