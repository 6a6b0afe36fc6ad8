/*
 * Shows an overlay when a map cannot be loaded. createEntities puts the GameScreen into a
 * stopped-world mode and builds a backdrop, a message and two buttons, each tweened into place by
 * a SequenceAction set as its frame action. onDisabled reverses those system changes, so the two
 * must stay paired: every system removed here is added back there. Back collects gifts and leaves
 * for nextScreen. Restart collects gifts, resets the failure panel and sets RESTART for the screen
 * to act on.
 */
package app.screens;

import app.component.SequenceAction;
import app.component.VectorComponent;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.LinkedList;

import ru.ixlalor.jadv.RemoteConfig;

/**
 * Overlay with a message label, a back button and a restart button. Each slides into place over
 * 0.47 s.
 */
class MapLoadErrorPanel extends EntityGroup {
  final GameScreen mapScreen;
  final GameContext game;

  MapLoadErrorPanel(GameScreen mapScreen, Engine engine, GameContext game) {
    super(engine);

    this.mapScreen = mapScreen;
    this.game = game;
  }

  @Override
  protected Entity[] createEntities() {
    // Enables input, adds the world camera and removes the gameplay systems. isFlag undoes all
    // three.
    mapScreen.levelSystem.setEnabled(true);
    // worldCameraSystem is added straight to the engine and removed again in onDisabled.
    engine.addSystem(mapScreen.worldCameraSystem);
    mapScreen.removeSystems(mapScreen.inputSystem, mapScreen.enemyMovementSystem, mapScreen.pikesSystem, mapScreen.arrowShooterSystem,
        mapScreen.projectileSystem, mapScreen.animationSystem, mapScreen.tileClearSystem);

    // The entities are collected in build order, backdrop, message, back and restart, and returned
    // as an array.
    LinkedList<Entity> label = new LinkedList<>();

    // mapScreen.builder is the same builder each time. It is reassigned only to mark where each
    // new entity starts.
    EntityBuilder builder = mapScreen.builder;
    builder.addFilledRect();
    builder.addMarker();
    // A full-screen highlight-coloured backdrop, centred, at z -100.
    builder.setVector3(mapScreen.hudCamera.viewportWidth / 2.0f, -mapScreen.hudCamera.viewportHeight / 2.0f, -100);
    // The rectangle's offset equals the full viewport, so the centred backdrop covers the whole
    // screen.
    builder.setOffset(mapScreen.hudCamera.viewportWidth, mapScreen.hudCamera.viewportHeight);
    builder.setColors(
        GameScreen.HIGHLIGHT_COLOR,
        GameScreen.HIGHLIGHT_COLOR,
        GameScreen.HIGHLIGHT_COLOR,
        GameScreen.HIGHLIGHT_COLOR);

    label.add(builder.build());

    builder = mapScreen.builder;
    builder.addMarker();
    builder.setOffset(100, 100);

    // The font comes from the fontY config key and the text from the text.cantloadmap bundle
    // entry, at scale 1 with wrapping on.
    builder.setLabel(((RemoteConfig) game.configs.get()).getString("fontY"),
        game.getStrings().getBundle().getString("text.cantloadmap"),
        1.0f,
        true);
    // The label starts at y = 128, above the top edge, and eases to -(h - 192) / 2. For example, h
    // = 720 gives -264.
    float vertical = 128.0f;
    builder.setVector3(mapScreen.hudCamera.viewportWidth / 2.0f,
        vertical,
        -105);
    // Each element gets a fresh SequenceAction holding one 0.47 s tween from its start vector to
    // its end vector.
    SequenceAction moveGroup = new SequenceAction();
    moveGroup.add(new MessageTween(this, 0.47f, VectorComponent.of(mapScreen.hudCamera.viewportWidth / 2.0f, vertical, -105),
        VectorComponent.of(mapScreen.hudCamera.viewportWidth / 2.0f, -(mapScreen.hudCamera.viewportHeight - 192.0f) / 2.0f, -105)));

    builder.setFrame(moveGroup);
    label.add(builder.build());

    builder = mapScreen.builder;
    builder.addMarker();
    builder.setRegionNamed("gfx/gameplay.pack", "button_back");
    // The back button slides in from x = -128, off the left edge, to w / 3, along the row y = 128
    // - h.
    float xfet = -128.0f;
    builder.setVector3(xfet,
        128.0f - mapScreen.hudCamera.viewportHeight,
        -105);
    // Both buttons use a 96 × 96 offset.
    builder.setOffset(96.0F, 96.0F);

    moveGroup = new SequenceAction();
    // For example, width 1280 moves the back button from x -128 to about 426.7.
    moveGroup.add(new BackButtonTween(this, 0.47f, VectorComponent.of(xfet, 128.0f - mapScreen.hudCamera.viewportHeight, -105),
        VectorComponent.of(mapScreen.hudCamera.viewportWidth / 3.0f, 128.0f - mapScreen.hudCamera.viewportHeight, -105)));

    builder.setFrame(moveGroup);
    // Back collects gifts, moves to nextScreen and sets the state to NOPE.
    builder.addFlags((d, e) -> {
      game.collectGifts();
      mapScreen.transitionTo(mapScreen.nextScreen);
      // The state is set after the transition is requested.
      mapScreen.state = GameState.NOPE;
    }, new int[0]);
    label.add(builder.build());

    builder = mapScreen.builder;
    builder.addMarker();

    builder.setRegionNamed("gfx/gameplay.pack", "button_restart");
    // The restart button starts 128 past the right edge and slides to 2w / 3.
    float buttonx = 128.0f + mapScreen.hudCamera.viewportWidth;
    builder.setVector3(buttonx,
        128.0f - mapScreen.hudCamera.viewportHeight,
        -105);
    builder.setOffset(96.0f, 96.0f);

    moveGroup = new SequenceAction();
    // For example, width 1280 moves the restart button from x 1408 to about 853.3.
    moveGroup.add(new RestartButtonTween(this, 0.47f, VectorComponent.of(buttonx, 128.f - mapScreen.hudCamera.viewportHeight, -105),
        VectorComponent.of(mapScreen.hudCamera.viewportWidth * 2f / 3f, 128.0f - mapScreen.hudCamera.viewportHeight, -105)));

    builder.setFrame(moveGroup);
    // Restart collects gifts, resets the failure panel and sets the state to RESTART.
    builder.addFlags((d, e) -> {
      game.collectGifts();
      mapScreen.failurePanel.reset();
      mapScreen.state = GameState.RESTART;
    }, new int[0]);
    label.add(builder.build());

    return label.toArray(new Entity[0]);
  }

  @Override
  protected void onDisabled() {
    // Removes the world camera and adds back the same seven systems createEntities removed, then
    // disables the level system again.
    engine.removeSystem(mapScreen.worldCameraSystem);
    mapScreen.addSystems(mapScreen.inputSystem, mapScreen.enemyMovementSystem, mapScreen.pikesSystem, mapScreen.arrowShooterSystem,
        mapScreen.projectileSystem, mapScreen.animationSystem, mapScreen.tileClearSystem);
    mapScreen.levelSystem.setEnabled(false);

  }
}
