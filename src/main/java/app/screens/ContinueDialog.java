/*
 * Builds the continue dialog shown over a gameplay level: a translucent background, a localized
 * prompt, and back, restart and optional rewarded-video buttons. Positions and sizes are named
 * components in a registry whose initializers scale them from the HUD camera. Because the
 * background's layer callback re-runs every initializer, all the entities sharing those components
 * move together. onDisabled empties the registry, so each createEntities registers fresh
 * components. Tapping a button changes the level state: BACK, RESTART after reporting a failed
 * LEVEL_END, or PLAY once a rewarded video pays out.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.PlayerState;
import app.component.VectorComponent;
import app.expression.ComponentRegistry;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;

import java.util.LinkedList;

import ru.ixlalor.jadv.RemoteConfig;

/**
 * Continue dialog on the HUD with a back button, a restart button, and, when an ad is ready, a
 * rewarded button.
 */
class ContinueDialog extends EntityGroup {
    /**
     * The gameplay screen whose HUD camera, shared builder, inventory, state and dialog fields the
     * callbacks read and change.
     */
    final GameplayScreen level;
    final GameContext game;

    /**
     * Named components whose initializers derive positions and sizes from the HUD camera.
     * initializeAll re-runs them.
     */
    final ComponentRegistry entities2 = new ComponentRegistry();

    @Override
    protected Entity[] createEntities() {
        final LinkedList list = new LinkedList();
        // The background is centred horizontally, half the height down in landscape and height /
        // 1.75 down in portrait, at z -2; the prompt and buttons use -3.
        this.entities2.put("background", new VectorComponent(), (component) -> {
            ((VectorComponent) component).setAll(this.level.hudCamera.viewportWidth / 2.0F, this.level.isLandscape() ? -this.level.hudCamera.viewportHeight / 2.0F : -this.level.hudCamera.viewportHeight / 1.75F, -2.0F);
        });
        // On a 1280x720 landscape camera this gives 800 by 288; the portrait divisor 3.5 gives a
        // shorter panel.
        this.entities2.put("background.size", new DimensionComponent(), (component) -> {
            ((DimensionComponent) component).setSize(this.level.hudCamera.viewportWidth / 1.6F, this.level.isLandscape() ? this.level.hudCamera.viewportHeight / 2.5F : this.level.hudCamera.viewportHeight / 3.5F);
        });
        // The prompt x is width / 1.8, about 711 on a 1280-wide camera, a little right of centre.
        this.entities2.put("paidcontinue", new VectorComponent(), (component) -> {
            ((VectorComponent) component).setAll(this.level.hudCamera.viewportWidth / 1.8F, this.level.isLandscape() ? -this.level.hudCamera.viewportHeight / 2.2F : -this.level.hudCamera.viewportHeight / 1.75F, -3.0F);
        });
        // For example, on 1280x720 the side is sqrt(921600) / 7, about 137.
        this.entities2.put("button_size", new DimensionComponent(), (component) -> {
            float size = (float) Math.sqrt((double) (this.level.hudCamera.viewportWidth * this.level.hudCamera.viewportHeight)) / 7.0F;
            ((DimensionComponent) component).setSize(size, size);
        });
        // Button x positions are width / 1.25, / 1.62 and / 2.3, which is 1024, 790 and 557 on a
        // 1280-wide camera.
        this.entities2.put("button_back", new VectorComponent(), (component) -> {
            ((VectorComponent) component).setAll(this.level.hudCamera.viewportWidth / 1.25F, -this.level.hudCamera.viewportHeight / 1.4F, -3.0F);
        });
        // All three buttons share y = -height / 1.4, about -514 on a 720-high camera, and one size
        // component.
        this.entities2.put("button_restart", new VectorComponent(), (component) -> {
            ((VectorComponent) component).setAll(this.level.hudCamera.viewportWidth / 1.62F, -this.level.hudCamera.viewportHeight / 1.4F, -3.0F);
        });
        this.entities2.put("button_rewarded", new VectorComponent(), (component) -> {
            ((VectorComponent) component).setAll(this.level.hudCamera.viewportWidth / 2.3F, -this.level.hudCamera.viewportHeight / 1.4F, -3.0F);
        });
        // Every entity comes from the level's shared pauseButtonBuilder; each block configures it,
        // then builds before the next block begins.
        EntityBuilder builder = this.level.pauseButtonBuilder;
        builder.addFilledRect();
        builder.addMarker();
        builder.setTransform((VectorComponent) this.entities2.get("background"));
        builder.setDimension((DimensionComponent) this.entities2.get("background.size"));
        builder.setColors(new Color[]{GameScreen.HALF_WHITE, GameScreen.HALF_WHITE, GameScreen.HALF_WHITE, GameScreen.HALF_WHITE});
        // Updating the background re-runs every initializer, so layout follows camera and
        // orientation changes.
        builder.addLayer((entity, args) -> {
            this.entities2.initializeAll();
        });
        list.add(builder.build());
        builder = this.level.pauseButtonBuilder;
        builder.addMarker();
        // The prompt text is the localization key text.paidcontinue, drawn in the font named by
        // the remote config key fontY.
        builder.setLabel(((RemoteConfig) this.game.platform.remoteConfig()).getString("fontY"), this.game.getLocalization().getBundle().getString("text.paidcontinue"), 1.0F, true);
        builder.setTransform((VectorComponent) this.entities2.get("paidcontinue"));
        list.add(builder.build());
        builder = this.level.pauseButtonBuilder;
        builder.addMarker();
        builder.setRegionNamed("gfx/gameplay.pack", "button_back");
        builder.setTransform((VectorComponent) this.entities2.get("button_back"));
        builder.setDimension((DimensionComponent) this.entities2.get("button_size"));
        // Back stops this dialog itself before switching to BACK, while the restart button does
        // not call stop.
        builder.addFlags((delta, entity) -> {
            this.level.continueDialog.stop();
            this.game.playClickSound();
            this.level.state = GameState.BACK;
        }, new int[0]);
        list.add(builder.build());
        builder = this.level.pauseButtonBuilder;
        builder.addMarker();
        builder.setRegionNamed("gfx/gameplay.pack", "button_restart");
        builder.setTransform((VectorComponent) this.entities2.get("button_restart"));
        builder.setDimension((DimensionComponent) this.entities2.get("button_size"));
        // Reports a failed level with score 0 before restarting.
        builder.addFlags((delta, entity) -> {
            // Restart resets the bottle menu, sets RESTART, sends LEVEL_END with the current map
            // path, then calls bindLifecycle.
            this.level.bottleMenu.reset();
            this.game.playClickSound();
            this.level.state = GameState.RESTART;
            EventParams resultEvent = EventParams.create(EventType.LEVEL_END);
            resultEvent.put("map", this.game.progress.getMapPath());
            resultEvent.put("score", 0);
            resultEvent.put("success", false);
            this.game.events.dispatch(resultEvent);
            this.level.bindLifecycle();
        }, new int[0]);
        list.add(builder.build());
        // Checked only when the entities are created. An ad that becomes ready later adds no
        // button.
        if (this.game.platform.isRewardReady()) {
            builder = this.level.pauseButtonBuilder;
            builder.addMarker();
            builder.setRegionNamed("gfx/gameplay.pack", "button_rewarded");
            builder.setTransform((VectorComponent) this.entities2.get("button_rewarded"));
            builder.setDimension((DimensionComponent) this.entities2.get("button_size"));
            // The reward callback is handed to the platform before showVideo is called, and the
            // click sound plays after both.
            builder.addFlags((delta, entity) -> {
                // Runs after the reward: 5 more seconds, the player set to STAY, and play resumed.
                this.game.platform.showRewardedVideo(() -> {
                    this.level.inventory.addBottleTime(5.0F);
                    this.level.inventory.setState(PlayerState.STAY);
                    this.level.state = GameState.PLAY;
                    this.level.continueDialog.stop();
                });
                this.game.platform.showVideo();
                this.game.playClickSound();
            }, new int[0]);
            list.add(builder.build());
        }
        return (Entity[]) list.toArray(new Entity[0]);
    }

    /**
     * The engine goes to EntityGroup; level and application are kept for the layout initializers
     * and button callbacks.
     */
    ContinueDialog(GameplayScreen level, Engine engine, GameContext application) {
        super(engine);
        this.level = level;
        this.game = application;
    }

    /**
     * Clears the registry so the next createEntities registers fresh components.
     */
    @Override
    protected void onDisabled() {
        this.entities2.clear();
    }
}
