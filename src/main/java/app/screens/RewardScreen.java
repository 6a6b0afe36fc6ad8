/*
 * Screen that shows a reward gift panel over a sunburst background, drawn with a separate UI
 * camera. setRewardData gives the credentials to the panel and enables it. setUp moves straight on
 * to nextScreen when the panel reports it is disabled. resize sizes the UI camera to a fixed
 * logical width and fires every event entity so each can react to the new camera.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.component.EventComponent;
import app.progress.Credentials;
import app.progress.GameContext;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import game.level.InputSystem;

public class RewardScreen extends BaseScreen {
    private final OrthographicCamera uiCamera;
    private final RewardGiftPanel rewardPanel;
    /**
     * Set by createNext and used by setUp when the panel is disabled.
     */
    Screen nextScreen;

    /**
     * Returns this so the call can be chained, for example into createNext.
     */
    public RewardScreen setRewardData(Credentials rewardData) {
        rewardPanel.rewardData = rewardData;
        rewardPanel.enable();
        return this;
    }

    public RewardScreen(final GameContext g) {
        super(g, new InputSystem(new OrthographicCamera(), new OrthographicCamera()));
        EntityBuilder.create();
        uiCamera = inputSystem.getUiCamera();
        // Rendering uses the UI camera, not the input system's world camera.
        renderSystem.setCamera(uiCamera);
        // This must run after uiCamera is assigned, because resize writes to it.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        engine.addEntity(createSunburst(12, 45,
                new Color(0.3f, 0.62f, 0.406f, 1f),
                new Color(0.494f, 0.992f, 0.545f, 1f)).build());
        // The panel is built last, once the camera and the sunburst are in place.
        rewardPanel = new RewardGiftPanel(this, engine, g, inputSystem, uiCamera);
    }

    @Override
    public Screen createNext(final Screen next) {
        nextScreen = next;
        return this;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void setUp() {
        if (rewardPanel.isDisabled())
            transitionTo(nextScreen);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(final int width, final int height) {
        super.resize(width, height);
        final float minSize;
        // Landscape windows get a logical width of 800 and portrait ones 480, with the height
        // following the window's aspect. For example, 1080x1920 gives 480 by about 853.33. The
        // window size comes from Gdx.graphics, not from the parameters.
        if (width > height) minSize = 800f;
        else minSize = 480f;
        uiCamera.viewportWidth = minSize;
        uiCamera.viewportHeight = minSize * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        uiCamera.position.x = uiCamera.viewportWidth / 2f;
        // Centring at negative y puts the top edge of the view at y 0, so UI coordinates run down
        // from 0 to minus viewportHeight.
        uiCamera.position.y = -uiCamera.viewportHeight / 2f;
        uiCamera.update();
        // Event entities are fired after each resize so they can read the new camera size.
        for (Entity t : engine.getEntitiesFor(EntityFamilies.EVENTS))
            ((EventComponent) ComponentMappers.events.get(t)).fire(t);
    }

    @Override
    public void resume() {

    }

}
