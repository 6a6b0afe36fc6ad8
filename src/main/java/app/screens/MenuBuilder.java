/*
 * Builds the pause menu as a group of entities and switches the game between play and menu mode.
 * createEntities pauses the level system, trades the gameplay systems for the world camera system,
 * takes the Mover off the drag target and sets state PAUSE. It then returns a dimmed background,
 * two artifact buttons with their labels, and the play, shop, quest, bank, zoom, back and restart
 * buttons. onDisabled reverses the system and drag changes. Positions are in HUD camera units with
 * negative y, and they differ between landscape and portrait. The registry holds the named bonus
 * slots and each tween initializer; the background's updater refreshes it and onDisabled clears
 * it.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.Mover;
import app.component.SequenceAction;
import app.component.TextLabel;
import app.component.TimedAction;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.game.PickupType;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import java.util.LinkedList;

class MenuBuilder extends EntityGroup {

    final GameContext             context     ;
    final GameScreen              screen       ;
    final ComponentRegistry      registry;

    MenuBuilder(final GameScreen screen, final Engine engine, final GameContext context) {
        super(engine);
        this.            screen = screen;
        this.                 context = context;
        registry = new ComponentRegistry();
    }

    /**
     * This list must match the one removed in createEntities, so that every system taken out for
     * the menu comes back when it closes.
     */
    @Override public void onDisabled() {
        screen.dragTarget.add(screen.dragInput);
        registry.clear();
        this.               engine
            .removeSystem(     screen.worldCameraSystem);
         screen.addSystems(    screen.inputSystem
                ,   screen.enemyMovementSystem
                , screen.pikesSystem
                ,  screen.arrowShooterSystem
                ,  screen.projectileSystem
                ,    screen.animationSystem
                ,  screen.tileClearSystem);
         screen.levelSystem.    setPaused(false);
    }

    /**
     * y is 100 when there are no products, the same parking value used for empty artifact buttons.
     * Otherwise it is the bottom row: for example, portrait HUD height 960 gives -640, and
     * landscape height 720 gives -592.
     */
    public void updateBonusPosition(final GameContext context, final Entity payload, final float delta) {
        ((VectorComponent) ComponentMappers.position.get(payload)).setY(context.services.getProducts().size() > 0 ? screen.isLandscape() ?  -screen.hudCamera.viewportHeight + 128 : -screen.hudCamera.viewportHeight * 2/3 : 100);
    }

    //--- entity creation
    @Override public Entity[] createEntities() {

        // Level updates stop before the systems are swapped, and onDisabled unpauses them last.
        screen.levelSystem   .    setPaused(true);

        engine.addSystem(          screen.worldCameraSystem);
         screen.removeSystems(     screen.inputSystem
                ,   screen.enemyMovementSystem
                , screen.pikesSystem
                ,  screen.arrowShooterSystem
                ,  screen.projectileSystem
                ,    screen.animationSystem
                ,  screen.tileClearSystem);
         // Dragging is disabled while the menu is up; onDisabled adds screen.dragInput back.
         screen.dragTarget.remove(Mover.class);

        // Pause
         screen.state = GameState.PAUSE;

        final EntityBuilder builder;
        final LinkedList<Entity> entities   = new LinkedList<Entity>();

        builder = EntityBuilder.create();

        // The bonus slots sit in the top row at one and two thirds of the width. Buttons share z
        // -105, in front of the background at -100.
        registry.put("BottleBonus", new VectorComponent(), b -> {
            ((VectorComponent)b).setAll(screen.hudCamera.viewportWidth/3,  screen.isLandscape() ? -96 :  -screen.hudCamera.viewportHeight/3,      -105);
        });

        registry.put("BootBonus", new VectorComponent(), b -> {
            ((VectorComponent)b).setAll(screen.hudCamera.viewportWidth*2/3, screen.isLandscape() ? -96 :  -screen.hudCamera.viewportHeight/3, -105);
        });

        builder.addFilledRect();

        // Background
        builder.addMarker();
        // The background is centred on the HUD camera and sized to its viewport, so it covers the
        // whole screen behind the buttons.
        builder .   addTransformTween         (registry, c ->
            ((VectorComponent)c).setAll(
                        screen.hudCamera.position.x,
                        screen.hudCamera.position.y , -100));
        builder .    addDimensionInitializer             (registry, b -> {
            ((DimensionComponent)b).setSize (screen.hudCamera.viewportWidth,
                                        screen.hudCamera.viewportHeight);
        });
        builder.setColors(GameScreen.HALF_WHITE, GameScreen.HALF_WHITE, GameScreen.HALF_WHITE, GameScreen.HALF_WHITE);
        builder.addUpdater((e, os) -> registry.refresh());
        entities.add(builder.build());

        // Add bonuses
         addArtifactButton(entities, (VectorComponent) registry.get("BottleBonus"), PickupType.BOTTLE, context.localization().getBundle().getString("text.bonus30"));
         // Both artifacts use the same text.bonus30 string for the floating text shown when one is
         // used.
         addArtifactButton(entities, (VectorComponent) registry.get("BootBonus"  ), PickupType.BOOT  , context.localization().getBundle().getString("text.bonus30"));

        // Play button
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack",  "button_play");
        // Play sits at the centre. The rest form a top row (y -96 in landscape, -height/3 in
        // portrait) holding back at x 128, the two bonuses and zoom in at width-128. A bottom row
        // (y -height+128 or -2/3 of height) holds restart, shop at width/3, quests at width/2,
        // bank at 2/3 of width and zoom out.
        builder .   addTransformTween         (registry, c ->
            ((VectorComponent)c).setAll(
                                screen.hudCamera.viewportWidth/2,
                                -screen.hudCamera.viewportHeight/2,
                -105));
        // Play gets an offset of 128, where the other buttons use 96.
        builder.setOffset(128, 128);
         // Only closes the menu and sets PLAY; it does not put the gameplay systems back itself.
         builder.addMainAction((t, e) -> {
            context.click();
             screen.pauseMenu  . close();
             screen.state    = GameState.PLAY;
        });
        entities.add(builder.build());

        // Shop
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "shop");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(screen.hudCamera.viewportWidth/3,    screen.isLandscape() ? -screen.hudCamera.viewportHeight + 128 : -screen.hudCamera.viewportHeight * 2/3,         -105);
        });
        builder.setOffset(96, 96);
         builder.addMainAction((t, e) -> {
                context.click();
                 screen.transitionTo(context.shopScreen.createNext(screen));
        });
        entities.add(builder.build());

        // Quests
        builder.addMarker();
        builder                .setRegionNamed             ("gfx/gameplay.pack", "quest");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(screen.hudCamera.viewportWidth/2,  screen.isLandscape() ? -screen.hudCamera.viewportHeight + 128 : -screen.hudCamera.viewportHeight * 2/3,      -105);
        });
        builder.setOffset(96, 96);
        builder.setSize(1, 1);
        // Among the main buttons, only the quest button gets a pulse tween as its frame.
        final TimedAction pulse = new    PulseTween(this, 0         );
        pulse.reset();
        builder.    setFrame(pulse);
         builder.addMainAction((t, e) -> {
                context.click();
            screen.transitionTo(context.questScreen.createNext(screen));
        });
        entities.add(builder.build());


        // Bank
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "bank");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(screen.hudCamera.viewportWidth/3*2,  screen.isLandscape() ? -screen.hudCamera.viewportHeight + 128 : -screen.hudCamera.viewportHeight * 2/3,  -105);
        });
        builder.setOffset(96, 96);
        // Among the main buttons, only the bank gets an extra action besides its main action.
        builder.                addAction  (new BonusPositionUpdater(this, context));
        builder.addMainAction((t, e) -> {
            context
                   .click();
            final BankScreen bank = context.bankScreen;
            // The bank is the context's cached screen: createNext is called on it, then that same
            // instance is shown. Shop and quests instead show whatever createNext returns.
            bank.createNext(screen);
             screen
            .transitionTo(bank);
        });
        entities.add(builder.build());


        // Zoom in button
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "button_zoomin");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(
                 screen.hudCamera.viewportWidth -  128,
                 screen.isLandscape() ?
                - 96 :
                - screen.hudCamera.viewportHeight/3,
                    -105);
        });
        builder.setOffset(96, 96);
         builder.addMainAction((t, e) -> {
            context.                    click();
             screen.zoomController.zoomIn();
        });
        entities.add(builder.build());

        // Zoom out button
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "button_zoomout");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(
                    screen.hudCamera.viewportWidth - 128,
                    screen.isLandscape() ?
                    -screen.hudCamera.viewportHeight + 128  :
                    -screen.hudCamera.viewportHeight * 2/3,
                    -105);
        });
        builder.setOffset(96, 96);
         builder.addMainAction((t, e) -> {
            context.                    click();
             screen.zoomController.zoomOut();
        });
        entities.add(builder.build());

        // Back button
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "button_back");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).    setAll(
                    128,
                            screen.isLandscape() ? - 96  :- screen.hudCamera.viewportHeight/3,
                            -105
            );
        });
        builder.setOffset(96, 96);
         builder.addMainAction((t, e) -> {
            context.                    click();
             screen
                .transitionTo(screen.nextScreen);
             // The state becomes NOPE after the transition request, leaving both PLAY and PAUSE.
             screen.state    = GameState.NOPE;
        });
        entities.add(builder.build());


        // Restart button
        builder.addMarker();
        builder
            .setRegionNamed                  ("gfx/gameplay.pack", "button_restart");
        builder .   addTransformTween         (registry, c -> {
            ((VectorComponent)c).setAll(128,
                screen.isLandscape() ? -screen.hudCamera.viewportHeight + 128  :
                                    -screen.hudCamera.viewportHeight * 2/3,
                -105);
        });
        builder.setOffset(96, 96);
         builder.addMainAction((t, e) -> {
            context.                    click();
             screen.pauseMenu  . close();
             screen.state    = GameState.RESTART;
        });
        entities.add(builder.build());

        // Order: the background, then four entities per artifact, then play, shop, quests, bank,
        // zoom in, zoom out, back and restart.
        return entities.    toArray  (new Entity[0]);
    }

    // Places the artifact button and its labels while any are left, else moves them away
    static void updateArtifactButton(final GameContext context, final PickupType artifact, final Entity count,
                                     final VectorComponent target, final Entity name, final Entity button, final float delta) {
        // With at least one artifact, the count label goes 24 left and 2 up of the slot, and the
        // name 50 below. z is lowered by 1, 2 and 3 for the button, count and name. At zero, all
        // three move to y 100.
        if (context.progress.getSaveGame().getArtifactCount(artifact).intValue() > 0) {
            ((TextLabel) ComponentMappers.TEXT.get(count)).setText(context.progress.getSaveGame().getArtifactCount(artifact).toString());
            ((VectorComponent) ComponentMappers.position.get(button)).setAll(target.getX(), target.getY(), target.getZ() - 1);
            ((VectorComponent) ComponentMappers.position.get(count)).setAll(target.getX() - 24, target.getY() + 2, target.getZ() - 2);
            ((VectorComponent) ComponentMappers.position.get(name)).setAll(target.getX(), target.getY() - 50, target.getZ() - 3);
        } else {
            ((VectorComponent) ComponentMappers.position.get(count)).setY(100);
            ((VectorComponent) ComponentMappers.position.get(button)).setY(100);
            ((VectorComponent) ComponentMappers.position.get(name)).setY(100);
        }
    }

    // Add artifact button
    private void addArtifactButton   (final LinkedList<Entity> container, final VectorComponent target, final PickupType artifact,  final String text)     {

        // A fresh builder, unlike addFloatingText, which reuses screen.builder.
        final EntityBuilder builder = EntityBuilder.create();

        // Count
        builder.addMarker();
        // The count text starts empty; updateArtifactButton writes the save game count into it.
        builder   .setLabel          (context.services.getConfig().getString("fontY")
            , "", 1.f, false);
        builder.addTransform();
        builder.setOffset             (96, 96);
        final Entity count  = builder.build();

        // Name
        builder.addMarker();
        // The name comes from the bundle key artifact. plus the artifact's toString, at scale
        // 0.75.
        builder   .setLabel          (context.services.getConfig().getString("fontY")
            , context.localization().getBundle().getString(
            new StringBuilder("artifact.").append(artifact.toString()).toString())
            , .75f, true);
        builder.addTransform();
        builder.setOffset             (96, 96);
        final Entity name   = builder.build();

        // Button
        builder.addMarker();
        builder.setRegionNamed        ("gfx/gameplay.pack",  artifact.toString());
        builder .    addTransform        ();
        builder.setOffset             (96, 96);
        // The action receives the count and name entities and the target slot, the same pieces
        // updateArtifactButton places.
        builder.    addAction          (new    ArtifactButtonAction(context, artifact, count, target, name
            ));
         builder.addMainAction((t, e) -> {
            context
      .progress
      .setResource   (artifact, context.progress.getSaveGame().getArtifactCount(artifact) - 1);
              screen.inventory.onEvent (artifact);

            final EventParams params = EventParams.create(EventType.USE_ARTIFACT);
            params.put  ("artifact",          artifact);
            params.put         ("time", 30);
            params.put ("map", context.progress.getMapPath());
            context.events.dispatch(params);
                                                context.click  ();
           addFloatingText (target,        text)          ;
        });
        final Entity button = builder.build();
        container.add(                 button);
        container.add(                 count );
        container.add( name);
        // A fourth entity carries an updater that copies the slot position onto the button on each
        // update.
        builder.addUpdater((t, e) -> {
            ((VectorComponent) ComponentMappers.position.get(button)).copyFrom(target);
        });
        container.add(     builder.build());
    }

    private void addFloatingText     (final VectorComponent target, final String                 text)     {

        // The path runs from the slot to 170 units above it, with z lowered by 5 from the slot's.
        final VectorComponent p1 = new VectorComponent();
        p1.setAll(target.getX(), target.getY()      , target.getZ() - 5);
        final VectorComponent p2 = new VectorComponent();
        p2.setAll(target.getX(), target.getY() + 170, target.getZ() - 5);

        // Adds the entity to the engine directly, because it is made on a click, after
        // createEntities has returned its list.
        final EntityBuilder builder   = screen.builder;
        builder.addMarker        ();
        builder.setTransformFrom (target   );
        builder.setLabel        (context.services.getConfig().getString("fontW"),  text,
                0.65f, true);
        // Both ends are recomputed on each update, so the path follows the slot if it moves.
        builder.addUpdater       ((t, e)-> {p2.setAll( target.getX(), target.getY() + 170, target.getZ() - 5);
                                            p1.setAll( target.getX(), target.getY()      , target.getZ() - 5);
                               });
        final SequenceAction sequence = new SequenceAction();
        // Runs the move from p1 to p2 with duration argument 2f, then a RemoveAfterDelay with zero
        // delay.
        sequence.add       (new MoveAction(this, 2f, p1, p2));
        sequence.add       (new RemoveAfterDelay(this,  0f));
        builder.setFrame         (sequence);
        final Entity          entity  = builder   .build()     ;
        engine          .   addEntity(    entity  )   ;
    }
}
