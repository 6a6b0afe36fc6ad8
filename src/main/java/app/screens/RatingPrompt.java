/*
 * Builds and runs the rating prompt on the result screen. createEntities makes a full-screen
 * backdrop, five pairs of coloured and gray stars, a title and a submit button, and swaps the
 * screen's input system for gameView. onDisabled swaps them back, so the two calls must stay
 * paired. The chosen rating lives in the screen's rating field: star clicks write it, and both the
 * submit handler and animateTilt read it. Submitting posts the rating over HTTP only when one was
 * chosen, then hides the prompt either way.
 */
package app.screens;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityGroup;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.util.ArrayList;
import java.util.List;

/**
 * Rating dialog content: five selectable stars, a title and a submit button.
 */
class RatingPrompt
    extends EntityGroup {

    /**
     * Supplies the builder, the camera, the two input systems, the level identity and the rating
     * field that this prompt reads and writes.
     */
    final ResultScreen screen;

    /**
     * Supplies the platform config for the label font and the request URL, plus the player id and
     * build. RatingResponseListener also reaches its stats tracker through this field.
     */
    final GameContext session;

    @Override
    public Entity[] createEntities() {
        // Swaps the input system for gameView while the prompt is open; isFlag reverses the swap.
        engine.removeSystem(screen.inputSystem);
        engine.addSystem(screen.gameView);
        final EntityBuilder builder = screen.builder;
        final List<Entity> entities = new ArrayList<Entity>();
        // Filled in the loop and read by every gray star's click handler, so any click resets all
        // five stars.
        final Entity[] likes = new Entity[5];
        // The backdrop is a filled rect the size of the viewport, centred at z -10, tinted with
        // the screen's translucent background colour.
        builder.addMarker();
        builder.addFilledRect();
        builder.setColors(ResultScreen.backgroundColor, ResultScreen.backgroundColor, ResultScreen.backgroundColor, ResultScreen.backgroundColor);
        builder.setVector3(screen.camera.viewportWidth / 2f, screen.camera.viewportHeight / 2f, - 10f);
        builder.setOffset(screen.camera.viewportWidth, screen.camera.viewportHeight);
        entities.add(builder.build());
        for (int i = 0; i < 5; i ++) {
            // step is 1-based so that it can be stored directly as the rating, 1 to 5.
            final int step = i + 1;
            // The same for every star: 15% of the viewport width.
            final float scale = screen.camera.viewportWidth * 0.15f;
            // Step 3 lands at width / 2, and neighbours sit 0.75 * scale apart; width 800 gives
            // scale 120 and step 1 at x = 220.
            final float xPos = ((step - 3f) * (1.5f * scale) + screen.camera.viewportWidth) / 2f;
            final float yPos = screen.camera.viewportHeight * 0.7f;
            builder.setSize(0f, 0f);
            builder.addMarker();
            builder.setRegionNamed("gfx/gameplay.pack", "like");
            // Each coloured star gets its own z from -12 to -16, while every gray copy shares -11.
            builder.setVector3(xPos, yPos, - 12 - i);
            builder.setOffset(scale, scale);
            // Each LikeAnimation gets a delay of -step/40 (step 1 gives -0.025, step 5 gives
            // -0.125) along with its step number.
            builder.setHandler(new LikeAnimation(
                this, - step / 40f, step));
            // The coloured star is kept in likes so the gray stars' click handlers can reset it.
            // It is added to the list after its gray copy.
            likes[i] = builder.build();
            builder.addMarker();
            builder.setRegionNamed("gfx/gameplay.pack", "like_gray");
            builder.setVector3(xPos, yPos, - 11f);
            builder.setOffset(scale, scale);
            // Selecting a star stores the rating and restarts every star's animation
            builder.addFlags((value, target) -> {
                screen.rating = step;
                for (Entity like : likes) {
                    ComponentMappers.action.get(like).reset(like);
                }
            }, new int[0]);
            entities.add(builder.build());
            entities.add(likes[i]);
        }
        builder.addMarker();
        // The title sits 62.5 units below the top edge at z -15, in front of the backdrop.
        builder.setVector3(screen.camera.viewportWidth / 2f, screen.camera.viewportHeight - 62.5f, - 15f);
        builder.setLabel(session.platform.getConfig().getString("fontY"), "Please rate this level.", 1.25f, true);
        entities.add(builder.build());
        builder.addMarker();
        builder.setRegionNamed("gfx/gameplay.pack", "button_check");
        // The submit button is 12% of the viewport width on each side (96 at width 800), centred
        // 100 units above the bottom.
        builder.setOffset(screen.camera.viewportWidth * 0.12f, screen.camera.viewportWidth * 0.12f);
        builder.setVector3(screen.camera.viewportWidth / 2f, 100f, - 15f);
        // Submits the chosen rating (if any) and closes the prompt
        builder.addFlags((value, target) -> {
            final int rating = screen.rating;
            // rating 0 means no star was chosen, so nothing is sent and the prompt only closes.
            if (rating != 0) {
                final Net.HttpRequest request = new Net.HttpRequest("POST");
                // The URL is built by plain concatenation of the configured store base, player id,
                // build, level UUID, map version, rank and identity.
                request.setUrl(session.platform.getConfig().getString("store") + "rate?userId=" + session.platform.getPlayerId() + "&build=" + session.platform.getBuild()
                    + "&uuid=" + screen.levelId.toString() + "&version=" + String.valueOf(screen.mapVersion) + "&rank=" + rating
                    + "&id=" + session.platform.getConfig().getString("identity"));
                request.setContent(":)");
                // The listener receives the rating so the reply can be matched to the submitted
                // value.
                Gdx.net.sendHttpRequest(request, new RatingResponseListener(this, rating));
            }
            // hide runs in both branches, so the button always closes the prompt, even when
            // nothing was sent.
            screen.ratingPrompt.hide();
        }, new int[0]);
        builder.setHandler(new DelegatingListener(this));
        entities.add(builder.build());
        return entities.toArray(new Entity[0]);
    }

    /**
     * The engine goes to EntityGroup, and createEntities and onDisabled use it to swap systems.
     */
    RatingPrompt(ResultScreen screen, Engine engine, GameContext session) {
        super(engine);
        this.screen = screen;
        this.session = session;
    }

    /**
     * Restores the systems that createEntities swapped.
     */
    @Override
    public void onDisabled() {
        engine.removeSystem(screen.gameView);
        engine.addSystem(screen.inputSystem);
    }

    /**
     * Called for one entity each frame. When a rating is chosen it moves that entity's y towards
     * 100, and otherwise it pins y at -100.
     */
    public void animateTilt(Entity entity, float deltaSeconds) {
        // Eases towards y = 100 once a rating is chosen, otherwise stays hidden below
        if (screen.rating > 0) {
            // y' = (y + 100) / 2 halves the gap to 100 each frame: from -100 it goes 0, 50, 75.
            ComponentMappers.position.get(entity).setY((ComponentMappers.position.get(entity).getY() + 100f) / 2f);
        }
        else {
            ComponentMappers.position.get(entity).setY(- 100f);
        }
    }
}
