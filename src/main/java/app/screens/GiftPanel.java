/*
 * Builds a full-screen gift dialog as a group of entities: a gray frame, an optional header, an
 * icon and an optional count for each gift, two chest sprites, a title, a take button and an
 * optional wrapped footer text. createEntities swaps the caller's InputSystem for a fresh one, and
 * onDisabled swaps them back, so the two steps must stay paired. Subclasses supply the gifts and
 * title and may override getHeader and getFooter. The take button collects the gifts and disables
 * the group.
 */
package app.screens;

import common.text.TextWrap;

import app.component.DelayAction;
import app.component.DimensionComponent;
import app.component.Marked;
import app.component.SequenceAction;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.progress.GameContext;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.List;

import ru.ixlalor.jadv.RemoteConfig;

abstract class GiftPanel extends EntityGroup {
  /**
   * Removed while the panel is built and put back by onDisabled.
   */
  private final InputSystem renderSystem;
  /**
   * Replaces renderSystem while the panel is up; null until createEntities runs.
   */
  private InputSystem listSystem;

  final OrthographicCamera camera;
  final GameContext game;

  private final EntityBuilder builder = EntityBuilder.create();
  Entity chestIcon;
  Entity chestBadge;
  /**
   * Set in createEntities to 0.4 of the shorter viewport side, so 800x480 gives 192.
   */
  float chestSize;
  /**
   * Holds the footer wrap width, 50 in landscape and 30 otherwise; it is set only when a footer
   * exists.
   */
  int record;

  public GiftPanel(Engine engine, GameContext game, InputSystem renderSystem, OrthographicCamera camera) {
    super(engine);
    this.game = game;
    this.renderSystem = renderSystem;
    this.camera = camera;
  }

  @Override
  protected Entity[] createEntities() {
    // onDisabled undoes this swap by removing listSystem and re-adding renderSystem.
    engine.removeSystem(renderSystem);
    listSystem = new InputSystem(null, camera);
    engine.addSystem(listSystem);

    final ArrayList<Entity> entities = new ArrayList<>();

    // Half the viewport height as a negative y: a height of 480 gives -240, where the closed chest
    // (chestIcon) is placed.
    float chestStep = camera.viewportHeight * -1f / 2f;
    chestSize = Math.min(camera.viewportHeight, camera.viewportWidth) * 0.4f;


    // One RemoveWhenDoneAction is shared by both chest sprites, every gift row and the footer
    // text, so marking it done affects all of them.
    RemoveWhenDoneAction removeSystem = new RemoveWhenDoneAction(this);

    EntityBuilder chestBuilder = this.builder;
    chestBuilder.addMarked();

    SequenceAction frameAction = new SequenceAction();
    frameAction.add(removeSystem);
    chestBuilder.setFrame(frameAction);

    chestBuilder.setOffset(chestSize, chestSize);
    // Starts one chest size plus a screen height down, so -(192 + 480) = -672, well below the
    // closed chest.
    chestBuilder.setVector3(camera.viewportWidth/2f, -(chestSize + camera.viewportHeight), -1002);

    chestBuilder.setRegion("gfx/gameplay.pack", "chest", 1);
    chestBuilder.addMarker();
    chestBadge = chestBuilder.build();

    // The same opener is both the chest's listener and the last step of its frame sequence, where
    // it runs after removeSystem and a 0.5 s delay.
    ChestOpener opener = new ChestOpener(this, 0f);

    chestBuilder = this.builder;
    chestBuilder.addMarked();
    chestBuilder.setOffset(chestSize, chestSize);
    chestBuilder.setVector3(camera.viewportWidth/2f, chestStep, -1004);
    chestBuilder.addListener(opener);

    chestBuilder.setRegion("gfx/gameplay.pack", "chest", 0);
    frameAction = new SequenceAction();
    frameAction.add(removeSystem);
    frameAction.add(new DelayAction(0.5f));
    frameAction.add(opener);
    chestBuilder.setFrame(frameAction);
    chestBuilder.addMarker();
    chestIcon = chestBuilder.build();

    List<FrameProvider> gifts = createGifts();

    // getHeader defaults to empty, so the header label exists only when a subclass overrides it.
    if (!"".equals(getHeader())) {
      chestBuilder = this.builder;
      chestBuilder.addMarker();
      chestBuilder.setVector3(camera.viewportWidth/2f, -camera.viewportHeight * 0.1f, -100);
      chestBuilder.setLabel(((RemoteConfig) game.configs.get()).getString("fontW"), getHeader(), 0.7f, true);
      chestBuilder.addLayer((e, d) -> {
        VectorComponent vector = ComponentMappers.vectors.get(e);
        vector.setAll(camera.viewportWidth/2f, -camera.viewportHeight * 0.1f, -1002);
      });

      entities.add(chestBuilder.build());
    }

    int index = 0;
    // index is 1-based. Each gift's icon and count label get separate MenuRow instances with the
    // same index and the full gift list.
    for (FrameProvider gift : gifts) {
      index ++;
      MenuRow menuRow = new MenuRow(this, index, gifts, removeSystem);

      chestBuilder = this.builder;
      chestBuilder.addMarker();
      chestBuilder.setOffset(chestSize * 0.4f, chestSize * 0.4f);
      chestBuilder.setSize(0.1f, 0.1f);
      chestBuilder.setRegionNamed("gfx/gameplay.pack", gift.toString());
      chestBuilder.setTexture(gift.getRegion());
      // Every row starts at the same point, -(height + chestSize/2)/2; with 480 and 192 that is
      // -288.
      chestBuilder.setVector3(camera.viewportWidth / 2f, -(camera.viewportHeight + chestSize * 0.5f) / 2f, -1002);
      chestBuilder.addMarked();
      chestBuilder.setFrame(menuRow);

      chestBuilder.addLayer(menuRow);

      entities.add(chestBuilder.build());

      MenuRow menuRow2 = new MenuRow(this, index, gifts, removeSystem);

      // A null count leaves the gift with only its icon row.
      if (gift.getCount() != null) {
        chestBuilder = this.builder;
        chestBuilder.addMarker();
        chestBuilder.setSize(0.1f, 0.1f);
        chestBuilder.setLabel(((RemoteConfig) game.configs.get()).getString("fontY"), gift.getCount().toString(), 0.65f, false);
        chestBuilder.setVector3(camera.viewportWidth/2f, -(camera.viewportHeight + chestSize * 0.5f)/2f, -1003);
        chestBuilder.addMarked();
        chestBuilder.setFrame(menuRow2);

        chestBuilder.addLayer(menuRow2);

        entities.add(chestBuilder.build());
      }
    }

    // Both chest sprites are added only when at least one gift was created.
    if (gifts.size() > 0) {
      entities.add(chestBadge);
      entities.add(chestIcon);
    }


    chestBuilder = this.builder;
    chestBuilder.setOffset(camera.viewportWidth * 0.9f, camera.viewportHeight * 0.9f);
    chestBuilder.setNinePatch("gfx/gameplay.pack", "gray_frame");
    chestBuilder.setVector3(camera.viewportWidth/2f, -camera.viewportHeight/2f, -1000);
    // Refreshes size and position from the camera on each run, so the frame stays centred at 90%
    // of the current viewport.
    chestBuilder.addLayer((e, d) -> {
      DimensionComponent dimension = ComponentMappers.dimensions.get(e);
      dimension.setSize(camera.viewportWidth * 0.9f, camera.viewportHeight * 0.9f);
      VectorComponent vector = ComponentMappers.vectors.get(e);
      vector.setAll(camera.viewportWidth/2f, -camera.viewportHeight/2f, -1000);
    });
    chestBuilder.addMarker();

    Entity frame = chestBuilder.build();
    entities.add(frame);


    chestBuilder = this.builder;
    chestBuilder.addMarker();
    chestBuilder.addMarked();
    chestBuilder.setLabel(((RemoteConfig) game.configs.get()).getString("fontY"), getTitle(), 0.75f, true);
    chestBuilder.setVector3(camera.viewportWidth/2f, -camera.viewportHeight * 0.85f, -1002);
    chestBuilder.addLayer((e, d) -> {
      VectorComponent vector = ComponentMappers.vectors.get(e);
      vector.setAll(camera.viewportWidth/2f, -camera.viewportHeight * 0.85f, -1002);
    });
    Entity chestTitle = chestBuilder.build();

    EntityBuilder takeBuilder = this.builder;
    takeBuilder.addMarked();
    takeBuilder.setOffset(camera.viewportWidth * 0.7f, camera.viewportHeight * 0.12f);
    takeBuilder.setNinePatch("gfx/gameplay.pack", "green_frame");
    takeBuilder.setVector3(camera.viewportWidth/2f, -camera.viewportHeight * 0.85f, -1001);
    takeBuilder.addMarker();
    takeBuilder.addLayer((e, d) -> {
      DimensionComponent dimension = ComponentMappers.dimensions.get(e);
      dimension.setSize(camera.viewportWidth * 0.7f, camera.viewportHeight * 0.12f);
      VectorComponent vector = ComponentMappers.vectors.get(e);
      vector.setAll(camera.viewportWidth/2f, -camera.viewportHeight * 0.85f, -1001);
    });

    // Stores the gifts through game.collectGifts, then disables this group.
    takeBuilder.addFlags((delta, e) -> {
      game.collectGifts();
      disable();
    }, new int[0]);
    Entity takeButton = takeBuilder.build();

    entities.add(chestTitle);
    entities.add(takeButton);

    // With no footer, the shared removal action is marked done at once and the title and take
    // button lose their Marked component. With a footer, both keep it and are handed to
    // DialogTextAction.
    if ("".equals(getFooter())) {
      removeSystem.done = true;
      takeButton.remove(Marked.class);
      chestTitle.remove(Marked.class);
    } else {
      // Footer y fraction is 0.2 below a header and 0.1 otherwise; the text's y is -viewportHeight
      // times this, so a 480 height with a header gives -96.
      float y = ("".equals(getHeader()) ? 0.0f : 0.1f) + 0.1f;
      // wrap width depends on the screen orientation
      int wraps = camera.viewportWidth > camera.viewportHeight ? 50 : 30;
      record = wraps;
      DialogTextAction dialogAction = new DialogTextAction(this, takeButton, chestTitle, gifts, removeSystem, y);

      chestBuilder = this.builder;
      chestBuilder.addMarker();
      chestBuilder.setVector3(camera.viewportWidth * 0.1f, -camera.viewportHeight * y, -1010);
      String chestDescription = TextWrap.wrap(getFooter(), wraps);
      chestBuilder.setLabel(((RemoteConfig) game.configs.get()).getString("fontY"), chestDescription, 0.65f, false);

      chestBuilder.addLayer(dialogAction);
      chestBuilder.setFrame(dialogAction);

      entities.add(chestBuilder.build());
    }

    return entities.toArray(new Entity[0]);
  }

  @Override
  protected void onDisabled() {
    engine.removeSystem(listSystem);
    engine.addSystem(renderSystem);
  }

  String getFooter() { return ""; }

  String getHeader() { return ""; }

  abstract List createGifts();

  abstract String getTitle();
}
