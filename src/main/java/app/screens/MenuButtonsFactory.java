/*
 * Builds the entities of the in-game bottle menu: a half-white backing panel, a continue label, a
 * bottle icon, and back, restart and play buttons. Each size and position is a lambda over the HUD
 * camera viewport handed to the shared registry, so layout follows the viewport and the landscape
 * flag. The three buttons share one button_size component looked up by name.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.PlayerState;
import app.component.VectorComponent;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import b.c.g.event.EventBus;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.game.PickupType;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;
import java.util.List;

import ru.ixlalor.jadv.RemoteConfig;

class MenuButtonsFactory extends EntityGroup {

    final GameScreen screen;
    final GameContext game;
    /**
     * Shared by every tween and dimension initializer below and cleared in onDisabled.
     */
    final ComponentRegistry registry = new ComponentRegistry();

    @Override
    public Entity[] createEntities() {
        final List<Entity> buildList = new LinkedList<>();
        EntityBuilder eb0, eb1, eb2, eb3, eb4, eb5;
        eb0 = screen.builder;
        // The first entity carries only the registry as a listener and is built before any layout
        // entity.
        eb0.addListener(registry);
        buildList.add(eb0.build());
        eb0 = screen.builder;
        eb0.addFilledRect();
        eb0.addMarker();
        // Centres the panel horizontally; the y divisor is 2 in landscape and 1.75 otherwise, so a
        // 480-high portrait viewport gives y of about -274.
        eb0.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                screen.hudCamera.viewportWidth / 2,
                -screen.hudCamera.viewportHeight
                        / (screen.isLandscape() ? 2f : 1.75f), -2f));
        // The panel is viewport width / 1.6 wide (500 on an 800-wide viewport), and viewport
        // height / 2.5 high in landscape or / 3.5 otherwise.
        eb0.addDimensionInitializer(registry, (c) -> ((DimensionComponent) c).setSize(
                screen.hudCamera.viewportWidth / 1.6f,
                screen.hudCamera.viewportHeight
                        / (screen.isLandscape() ? 2.5f : 3.5f)));
        final Color color = GameScreen.HALF_WHITE;
        eb0.setColors(new Color[]{color, color, color, color});
        buildList.add(eb0.build());
        // Must be registered before the buttons fetch it by name; its side is the geometric mean
        // of viewport width and height over 7, e.g. 800 by 480 gives sqrt(384000) / 7, about 88.5.
        registry.put("button_size", new DimensionComponent(),
                (c) -> {
                    final float s = (float) Math.sqrt(screen.hudCamera.viewportWidth
                            * screen.hudCamera.viewportHeight) / 7f;
                    ((DimensionComponent) c).setSize(s, s);
                });
        eb1 = screen.builder;
        eb1.addMarker();
        // The font name comes from remote config key fontY and the text from the localized
        // text.continue string.
        eb1.setLabel(
                ((RemoteConfig) game.platform.getConfig()).getString("fontY"),
                game.getStrings().getBundle().getString("text.continue"),
                1f, true);
        eb1.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                screen.hudCamera.viewportWidth / 1.8f,
                -screen.hudCamera.viewportHeight
                        / (screen.isLandscape() ? 2.2f : 1.75f), -3f));
        buildList.add(eb1.build());
        eb2 = screen.builder;
        eb2.addMarker();
        eb2.setRegionNamed("gfx/gameplay.pack", "bottle");
        eb2.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                screen.hudCamera.viewportWidth / 3.5f,
                -screen.hudCamera.viewportHeight
                        / (screen.isLandscape() ? 2f : 1.75f), -3f));
        // The bottle icon gets its own size, the same geometric mean over 8, about 77.5 on 800 by
        // 480.
        eb2.addDimensionInitializer(registry, (c) -> {
            final float s = (float) Math.sqrt(screen.hudCamera.viewportWidth
                    * screen.hudCamera.viewportHeight) / 8f;
            ((DimensionComponent) c).setSize(s, s);
        });
        buildList.add(eb2.build());
        eb3 = screen.builder;
        eb3.addMarker();
        eb3.setRegionNamed("gfx/gameplay.pack", "button_back");
        // Buttons share y = -height / 1.4, with back at width / 1.25 (0.8), restart at width /
        // 1.62 (about 0.62) and play at width / 2.3 (about 0.43).
        eb3.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                (float) screen.hudCamera.viewportWidth / 1.25f,
                (float) -screen.hudCamera.viewportHeight / 1.4f, -3f));
        eb3.setDimension((DimensionComponent) registry.get("button_size"));
        eb3.addFlags((d, b) -> {
            screen.bottleMenu.close();
            game.reset();
            screen.state = GameState.BACK;
        }, new int[0]);
        buildList.add(eb3.build());
        eb4 = screen.builder;
        eb4.addMarker();
        eb4.setRegionNamed("gfx/gameplay.pack", "button_restart");
        eb4.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                (float) screen.hudCamera.viewportWidth / 1.62f,
                (float) -screen.hudCamera.viewportHeight / 1.4f, -3f));
        eb4.setDimension((DimensionComponent) registry.get("button_size"));
        // Restart reports the abandoned level as LEVEL_END with score 0 and success false, then
        // rebinds the screen lifecycle.
        eb4.addFlags((d, b) -> {
            screen.bottleMenu.close();
            game.reset();
            screen.state = GameState.RESTART;
            final EventBus eb = game.eventBus;
            final EventParams ev = EventParams.create(EventType.LEVEL_END);
            ev.put("map", game.progress.getMapPath());
            ev.put("score", 0);
            ev.put("success", false);
            eb.dispatch(ev);
            screen.bindLifecycle();
        }, new int[0]);
        buildList.add(eb4.build());
        eb5 = screen.builder;
        eb5.addMarker();
        eb5.setRegionNamed("gfx/gameplay.pack", "button_play");
        eb5.addTransformTween(registry, (c) -> ((VectorComponent) c).setAll(
                (float) screen.hudCamera.viewportWidth / 2.3f,
                (float) -screen.hudCamera.viewportHeight / 1.4f, -3f));
        eb5.setDimension((DimensionComponent) registry.get("button_size"));
        eb5.addFlags((d, b) -> {
            screen.bottleMenu.close();
            game.reset();
            // Play spends one bottle and adds 5 seconds of bottle time; the USE_ARTIFACT event's
            // time of 5 reports that same amount.
            game.progress.setResource(PickupType.BOTTLE,
                    game.progress.getResourceCount(PickupType.BOTTLE)-1);
            screen.inventory.addBottleTime(5f);
            screen.inventory.setState(PlayerState.STAY);
            screen.state = GameState.PLAY;
            final EventBus eb = game.eventBus;
            final EventParams ev2 = EventParams.create(EventType.USE_ARTIFACT);
            ev2.put("artifact", PickupType.BOTTLE);
            ev2.put("time", 5);
            ev2.put("map", game.progress.getMapPath());
            eb.dispatch(ev2);
        }, new int[0]);
        buildList.add(eb5.build());
        return buildList.toArray(new Entity[0]);
    }

    MenuButtonsFactory(final GameScreen screen, Engine engine, final GameContext game) {
        super(engine);
        this.screen = screen;
        this.game   = game;
    }

    @Override
    public void onDisabled() {
        // Empties the registry so button_size is registered again on the next createEntities.
        registry.clear();
    }
}
