/*
 * Gift panel for opening a chest during a level. Building the gifts pauses the level: it enables
 * levelSystem, removes six simulation systems, sets PAUSE, rolls one to three collection items and
 * stamps the chest time into the save. Disabling the panel reverses this by adding the same
 * systems back, disabling levelSystem and setting PLAY, so createGifts must run before onDisabled
 * for the pair to stay balanced.
 */
package app.screens;

import app.progress.GameContext;
import app.progress.SaveData;
import game.level.InputSystem;

import com.badlogic.ashley.core.Engine;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Chest gift panel. createGifts freezes the level and rolls chest items, and isFlag resumes play.
 */
class ChestGiftPanel extends GiftPanel {

    /**
     * The gameplay screen whose systems, levelSystem flag and state this panel switches.
     */
    final GameplayScreen level;

    ChestGiftPanel(GameplayScreen level, Engine engine, GameContext application, InputSystem input, OrthographicCamera camera) {
        super(engine, application, input, camera);
        this.level = level;
    }

    @Override
    protected void onDisabled() {
        // The superclass's own disable step runs first, and the level is resumed after it.
        super.onDisabled();
        // These must be the same systems createGifts removes, or some stay stopped after resuming.
        this.level.addSystems( this.level.enemyMovementSystem, this.level.pikesSystem, this.level.arrowShooterSystem, this.level.projectileSystem, this.level.animationSystem, this.level.tileClearSystem);
        this.level.levelSystem.setEnabled(false);
        this.level.state = GameState.PLAY;
    }

    @Override
    List createGifts() {

        // Removing the simulation systems freezes the world while the panel is shown.
        this.level.levelSystem.setEnabled(true);
        this.level.removeSystems( this.level.enemyMovementSystem, this.level.pikesSystem, this.level.arrowShooterSystem, this.level.projectileSystem, this.level.animationSystem, this.level.tileClearSystem);
        this.level.state = GameState.PAUSE;
        List extras = new ArrayList();
        // The save is read once, shared by every item view built here, then written back after the
        // chest time is set.
        final SaveData data = game.progress.getSaveGame();
        extras.add(new CollectionItemView(data));
        // One item is always given. A second comes with about 13% chance and a third with about
        // 3%, rolled independently.
        if (Math.random() > 0.87D) {
            extras.add(new CollectionItemView(data));
        }

        if (Math.random() > 0.97D) {
            extras.add(new CollectionItemView(data));
        }
        // The chest time is written back to the save, so it persists.
        data.setLastChest(System.currentTimeMillis());
        game.progress.setSaveGame(data);
        return extras;
    }

    @Override
    String getTitle() {
        // The title is a fixed string and does not come from localization.
        return "Ok";
    }


}
