/*
 * The level result screen. The constructor builds every entity once and schedules timed steps on a
 * Scheduler that runs as an engine system: the stars at 0.75 s, the rating check at 2 s and the
 * button slide at 2.5 s. finishLevel stores the run's counts, works out score, time bonus and
 * stars, saves a better result and sends a LEVEL_END event. setUp resets the labels, the diamond
 * action, the button depth and the timer each time the screen is set up. The fields written by
 * finishLevel are read later by the 2-second step and by the rating prompt and its listener.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.SizeComponent;
import app.component.TextLabel;
import app.component.TileMap;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.expression.EntityGroup;
import app.progress.GameContext;
import app.progress.LevelStats;
import app.progress.SaveData;

import b.c.g.event.EventBus;
import b.c.g.event.EventParams;
import b.c.g.event.EventType;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;

import game.level.InputSystem;
import game.level.Scheduler;

import java.util.UUID;

import ru.ixlalor.jadv.RemoteConfig;

public class ResultScreen extends BaseScreen {
    /**
     * A packed RGBA8888 value: white with alpha 0xe0, about 0.88 opaque. It is used behind the
     * rating prompt.
     */
    static final Color backgroundColor = new Color(0xffffffe0);
    /**
     * Set from the tile map in finishLevel and null until then. The 2-second step returns early
     * while it is null.
     */
    UUID levelId;
    /**
     * Boxed so it can be compared with the stored version using equals. It is assigned in the same
     * call as levelId, so it is set whenever levelId is.
     */
    Integer mapVersion;
    /**
     * gemCount, coinCount, countSpeed, timeBonus and levelTime are written only by finishLevel in
     * this class.
     */
    int gemCount = 0;
    int coinCount = 0;
    int starCount = 0;
    float countSpeed = 0;
    int timeBonus = 0;
    float levelTime = 0;
    final EntityBuilder builder = EntityBuilder.create();
    /**
     * Added as an engine system in the constructor, so its scheduled steps advance with engine
     * updates. setUp calls reset on it every time.
     */
    private final Scheduler timer = new Scheduler();
    /**
     * The star rating chosen in the prompt, 1 to 5, or 0 for none. The 2-second step clears it
     * before enabling the prompt.
     */
    int rating = 0;

    /**
     * Swapped in for inputSystem by the rating prompt while it is open, and swapped back when the
     * prompt is disabled.
     */
    final InputSystem gameView;
    final Entity retryButton;
    final Entity nextButton;
    final Entity scoreLabel;
    final Entity timeBonusLabel;
    private final Entity timeLabel;
    private final Entity diamondButton;
    /**
     * Assigned near the end of the constructor. The back button, hide, setUp and the scheduled
     * steps all call enable or disable on it.
     */
    EntityGroup ratingPrompt;

    public ResultScreen(GameContext game) {
        super(game, new InputSystem(new OrthographicCamera(), null));
        engine.addSystem(timer);
        // All layout below reads this camera, which comes from inputSystem.createCamera().
        this.camera = inputSystem.createCamera();
        // The game view uses the camera assigned on the line above, not the one passed to super.
        this.gameView = new InputSystem(null, camera);
        // The viewport must be sized here, because every entity below reads camera.viewportWidth
        // and camera.viewportHeight while it is built.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // g1 fills the background. g2 and g3 are used only for the bubbles added at the end.
        final Color g1 = new Color(0.275f, 0.275f, 0.431f, 1f);
        final Color g2 = new Color(0.452f, 0.280f, 0.452f, 1f);
        final Color g3 = new Color(0.226f, 0.14f, 0.226f, 1f);
        // Only an alias for the engine, so events.addEntity and engine.addEntity are the same
        // call.
        final Engine events = this.engine;

        // A BACKGROUND
        events.addEntity(builder
                .setColors(g1, g1, g1, g1)
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 1f)
                .setOffset(camera.viewportWidth, camera.viewportHeight)
                .setFrame((args, delta) -> {
                    // Every frame the background follows the camera position and the zoomed
                    // viewport, so it still covers the view after the camera moves or zooms.
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setX(camera.position.x);
                    v.setY(camera.position.y);

                    final DimensionComponent d = ComponentMappers.dimensions.get(args);
                    d.setSize(camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);
                })
                .addFilledRect()
                .build());

        // The back button is 64 units square, set 48 in from the top-left corner. Its frame
        // reapplies the size for portrait or landscape on every frame.
        events.addEntity(builder
                .setRegionNamed("gfx/gameplay.pack", "button_back")
                .setVector3(48, camera.viewportHeight - 48, -105f)
                .setOffset(64, 64)
                .setFrame((args, delta) -> {
                    // Portrait size and margin are both 5/3 of the landscape values: 64 becomes
                    // 106.6667 and 48 becomes 80.
                    final float size = isLandscape() ? 64 : 106.6667f;
                    final float m = isLandscape() ? 48 : 80;
                    ComponentMappers.dimensions.get(args).setSize(size, size);
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setX(m);
                    v.setY(camera.viewportHeight - m);
                })
                .addFlags((args, e) -> {
                    game.playClickSound();
                    final BaseScreen target;
                    // When the world is complete, the rating controller is disabled before going
                    // to the map.
                    if (game.progress.isWorldComplete()) {
                        ratingPrompt.disable();
                        target = game.mapLoaderScreen;
                    } else {
                        target = game.episodeMapScreen;
                    }
                    // transitionTo and bindLifecycle are called on super directly, which bypasses
                    // this class's override that does the same pair.
                    super.transitionTo(target);
                    super.bindLifecycle();
                }, 4, 131) // key codes that also trigger the button
                .build());

        // This image and the next share one region pair at z -10 and -12. Both are re-centred at
        // 56% of the height every frame so they follow resizes.
        events.addEntity(builder
                .setRegionNamed("gfx/gameplay.pack", "pig")
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight * 0.56f, -10f)
                .setOffset(305f, 256f)
                .setFrame((args, delta) -> {
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setX(camera.viewportWidth / 2f);
                    v.setY(camera.viewportHeight * 0.56f);
                })
                .build());

        events.addEntity(builder
                .setRegionNamed("gfx/gameplay.pack", "pig_front")
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight * 0.56f, -12f)
                .setOffset(305f, 256f)
                .setFrame((args, delta) -> {
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setX(camera.viewportWidth / 2f);
                    v.setY(camera.viewportHeight * 0.56f);
                })
                .build());

        // Both result buttons are built at negative viewport coordinates, so they start off
        // screen.
        this.retryButton = builder.setRegionNamed("gfx/gameplay.pack", "button_retry")
                .setVector3(-camera.viewportWidth, -camera.viewportHeight, -14f)
                .setOffset(200, 200)
                .addFlags((args, e) -> {
                    game.playClickSound();
                    // Retry returns to the gameplay screen without changing the level number.
                    super.transitionTo(game.gameplayScreen);
                    super.bindLifecycle();
                })
                .build();
        engine.addEntity(retryButton);

        this.nextButton = builder.setRegionNamed("gfx/gameplay.pack", "button_next")
                .setVector3(-camera.viewportWidth, -camera.viewportHeight, -14f)
                .setOffset(200, 200)
                .addFlags((args, e) -> {
                    game.playClickSound();
                    final BaseScreen target;
                    // Order matters: a completed world wins over advancing. On level 3 of a max of
                    // 5 the level becomes 4 and gameplay restarts, while at the max level the
                    // player goes to the episode map instead.
                    if (game.progress.isWorldComplete()) {
                        target = game.mapLoaderScreen;
                    } else if (game.progress.getLevel() < game.progress.getMaxLevel()) {
                        game.progress.setLevel(game.progress.getLevel() + 1);
                        target = game.gameplayScreen;
                    } else {
                        target = game.episodeMapScreen;
                    }
                    super.transitionTo(target);
                    super.bindLifecycle();
                })
                .build();
        engine.addEntity(nextButton);

        // BUTTONS ANIMATION
        final Entity entity = builder
                .addAction(new SlideAction(ResultScreen.this, 0f))
                .setFrame((args, delta) -> {
                    // Only y is pinned to a third of the height here. The slide action started at
                    // 2.5 seconds is left to handle the rest.
                    final VectorComponent r = ComponentMappers.vectors.get(retryButton);
                    r.setY(camera.viewportHeight / 3f);
                    final VectorComponent n = ComponentMappers.vectors.get(nextButton);
                    n.setY(camera.viewportHeight / 3f);
                })
                .build();
        engine.addEntity(entity);
        // Scheduled at 2.5 s, after the stars at 0.75 s and the rating check at 2 s.
        timer.schedule(2.5f,
                () -> ComponentMappers.actions.get(entity).start(entity),
                () -> {
                    // This puts both buttons back at the off-screen spot they were built at.
                    final VectorComponent r = ComponentMappers.vectors.get(retryButton);
                    r.setAll(-camera.viewportWidth, -camera.viewportHeight, -14f);
                    final VectorComponent n = ComponentMappers.vectors.get(nextButton);
                    n.setAll(-camera.viewportWidth, -camera.viewportHeight, -14f);
                });

        // Kept so the 0.75-second step can start, and later shrink, all three coloured stars
        // together.
        final Entity[] stars = new Entity[3];
        for (int i = 0; i < 3; i++) {
            // Scale alternates 0.85, 1.1, 0.85, so the middle star is larger. The x positions land
            // at 0.425, 0.5 and 0.575 of the width.
            final float scale = i % 2 == 0 ? 0.85f : 1.1f;
            final float x = ((i - 1) * 0.075f + 0.5f) * camera.viewportWidth;
            // y drops slightly with scale, by 0.085 for the outer stars and 0.11 for the middle
            // one. The frame below recomputes the same y after resizes.
            final float y = camera.viewportHeight * 0.28f - 0.1f * scale;
            // Gray stars sit at z -10.85 (outer) and -11.1 (middle). Their coloured copies below
            // sit 10 lower, at -20.85 and -21.1.
            events.addEntity(builder
                    .setVector3(x, y, -10f - scale)
                    .setOffset(camera.viewportWidth * 0.1f, camera.viewportWidth * 0.1f)
                    .setSize(scale, scale)
                    .setRegionNamed("gfx/gameplay.pack", "star_gray")
                    .setFrame((args, delta) -> {
                        final VectorComponent v = ComponentMappers.vectors.get(args);
                        v.setY(camera.viewportHeight * 0.28f - 0.1f * scale);
                    })
                    .build());

            // Each colored star starts at size 0 and is grown by its RevealAction. Its delay is
            // offset by 0.15 per index.
            stars[i] = builder.setVector3(x, y, -20f - scale)
                    .setOffset(camera.viewportWidth * 0.1f, camera.viewportWidth * 0.1f)
                    .setSize(0f, 0f)
                    .setRegionNamed("gfx/gameplay.pack", "star")
                    .addAction(new RevealAction(this, -i * 0.15f, i, scale))
                    .setFrame((args, delta) -> {
                        final VectorComponent v = ComponentMappers.vectors.get(args);
                        v.setY(camera.viewportHeight * 0.28f - 0.1f * scale);
                    })
                    .build();
            engine.addEntity(stars[i]);
        }

        // All three reveals start together, and the per-star delays stagger them. The second
        // callback shrinks them back to 0.
        timer.schedule(0.75f,
                () -> {
                    for (final Entity star : stars)
                        ComponentMappers.actions.get(star).start(star);
                },
                () -> {
                    for (final Entity star : stars) {
                        final SizeComponent s = ComponentMappers.sizes.get(star);
                        s.setWidth(0f);
                        s.setHeight(0f);
                    }
                });

        // The video button starts 96 from the right and 48 from the top. Its frame overrides that
        // position every frame.
        events.addEntity(builder
                .setRegionNamed("gfx/gameplay.pack", "video")
                .setVector3(camera.viewportWidth - 96f, camera.viewportHeight - 48f, -105f)
                .setOffset(72, 72)
                .addFlags((args, e) -> {
                    game.playClickSound();
                    if (game.platform.showVideo()) {
                        final VectorComponent v = ComponentMappers.vectors.get(e);
                        // After a video is shown the button moves above the screen. The frame
                        // below still repositions it every frame from isVideoReady.
                        v.setY(camera.viewportHeight + 100f);
                    }
                })
                .setFrame((args, delta) -> {
                    // The same portrait and landscape sizing as the back button. The button sits
                    // three margins below the top edge: 144 in landscape, 240 in portrait.
                    final float size = isLandscape() ? 64 : 106.6667f;
                    final float m = isLandscape() ? 48 : 80;
                    ComponentMappers.dimensions.get(args).setSize(size, size);
                    ComponentMappers.vectors.get(args).setX(camera.viewportWidth - m);
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    if (game.platform.isVideoReady())
                        v.setY(camera.viewportHeight - m * 3f);
                    else v.setY(camera.viewportHeight + 100f);
                })
                .build());

        // The share button starts its ShareAction as soon as it is built, and its frame keeps it
        // in the top-right corner.
        events.addEntity(builder.setRegionNamed("gfx/gameplay.pack", "button_share")
                .addAction(new ShareAction(this, 0f).enable())
                .setSize(1f, 1f)
                .setVector3(camera.viewportWidth - 48f, camera.viewportHeight - 48f, -105f)
                .setOffset(72, 72)
                .setFrame((args, delta) -> {
                    final float size = isLandscape() ? 64 : 106.6667f;
                    final float m = isLandscape() ? 48 : 80;
                    ComponentMappers.dimensions.get(args).setSize(size, size);
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setX(camera.viewportWidth - m);
                    v.setY(camera.viewportHeight - m);
                })
                .addFlags((args, e) -> {
                    game.playClickSound();
                    // When no capture is available, the share image is cleared instead of shared.
                    // The time is passed in milliseconds.
                    final Pixmap capture = ((GameplayScreen) game.gameplayScreen).progressTracker.capture();
                    if (capture != null)
                        game.platform.shareScreenshot(capture, game.progress,
                                formatTime(levelTime * 1000));
                    else game.platform.clearShareImage();
                })
                .build());

        // The score label starts as "score 0", and nothing in this class changes its text
        // afterwards.
        scoreLabel = builder
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight * 0.21f, -25f)
                .setLabel(((RemoteConfig) game.platform.getRemoteConfig()).getString("fontY"), "score 0", 1f, true)
                .setFrame((args, delta) -> {
                    final VectorComponent v = ComponentMappers.vectors.get(args);
                    v.setY(camera.viewportHeight * 0.21f);
                    final TextLabel t = ComponentMappers.labels.get(args);
                    // Portrait layout enlarges the score text by 1.4.
                    t.setScale(isLandscape() ? 1f : 1.4f);
                })
                .build();

        // The bonus label is built 125 above the top edge, setUp moves it to 250 above, and
        // ScoreLabelUpdater receives this screen and the game.
        timeBonusLabel = builder
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight + 125f, -15f)
                .setLabel(((RemoteConfig) game.platform.getRemoteConfig()).getString("fontY"), "", 1.1f, true)
                .addAction(new ScoreLabelUpdater(ResultScreen.this, 0f, game))
                .build();

        // The time label is built 140 above the top edge, but setUp places it at y 10 and starts
        // its BestLabelUpdater.
        timeLabel = builder
                .setVector3(camera.viewportWidth / 2f, camera.viewportHeight + 140f, -15f)
                .setLabel(((RemoteConfig) game.platform.getRemoteConfig()).getString("fontW"), "", 0.7f, true)
                .addAction(new BestLabelUpdater(ResultScreen.this, 0f, game))
                .build();

        // The diamond starts 50 below the bottom edge and 40 right of centre. Its DiamondAction is
        // restarted by every setUp.
        diamondButton = builder.setRegionNamed("gfx/gameplay.pack", "diamond")
                .setVector3(camera.viewportWidth / 2f + 40f, -50f, -11f)
                .setOffset(48, 48)
                .addAction(new DiamondAction(this, game))
                .build();
        // The controller must exist before any of the scheduled steps or button handlers use it.
        ratingPrompt = new RatingPrompt(this, engine, game);
        timer.schedule(2f,
                () -> {
                    // If no level has finished with a UUID, the rating controller is never
                    // enabled.
                    if (null == levelId) return;
                    final SaveData save = game.progress.getSaveGame();
                    final LevelStats stats = save.getLevel(levelId.toString());
                    // The controller is enabled only when the stored version differs from this
                    // level's index or the stored rank is missing or not positive.
                    final boolean captured = mapVersion.equals(stats.getVersion())
                            && stats.getRank() != null && stats.getRank() > 0;
                    if (!captured) {
                        // Clears any rating left over from an earlier showing before the prompt
                        // opens.
                        rating = 0;
                        ratingPrompt.enable();
                    }
                },
                () -> ratingPrompt.disable());

        events.addEntity(diamondButton);
        events.addEntity(scoreLabel);
        events.addEntity(timeBonusLabel);
        events.addEntity(timeLabel);
        // The bubbles are added after every other entity, using g2 and g3.
        addBubbles(50, 75f, g2, g3);
    }

    /**
     * time is in seconds: it is stored truncated and multiplied by 1000 for the share text.
     */
    public void finishLevel(int gemCount, int coinCount, TileMap result, float time) {
        this.gemCount = gemCount;
        this.coinCount = coinCount;
        this.levelTime = time;
        // Base score from pickups, logarithmic in the total count. For 3 gems and 4 coins, (ln 7 +
        // 4) * 5 is about 29.7. If both counts are zero, Math.log gives negative infinity and so
        // does countSpeed.
        this.countSpeed = (float) (Math.log(gemCount + coinCount) + 4.0) * 5f;
        // The speed ratio rises above 1 only when every gem and coin was collected, and it never
        // falls below 1. For parTime 20 and time 18, 20 * 1.35 / 18 = 1.5.
        float speedRatio = gemCount == result.diamondCount && coinCount == result.coinCount
                ? Math.max(result.parTime * 1.35f / levelTime, 1f)
                : 1f;
        // Each gem is worth five coins. With 3 gems and 4 coins, total = 19.
        int total = gemCount * 5 + coinCount;
        // The score from collecting every pickup at ratio 1, so 4 gems and 5 coins give 25. If the
        // map has no pickups, 3d * 0 / 0 below is NaN, and the int cast turns it into 0 stars.
        int maximum = result.diamondCount * 5 + result.coinCount;
        // The speed ratio multiplies the base total and is floored. For example, 19 * 1.5 = 28.5
        // becomes 28.
        int score = (int) Math.floor(total * speedRatio);
        // levelId may be null here. Both the save key below and the 2-second step handle that
        // case.
        this.levelId = result.getUuid();
        this.mapVersion = result.getIndex();
        // The bonus is the extra part the ratio adds. For example, 19 * 0.5 = 9.5 rounds to 10. It
        // is 0 whenever the ratio is 1.
        this.timeBonus = Math.round(total * (speedRatio - 1));

        SaveData save = game.progress.getSaveGame();
        LevelStats level = save.getLevelFor(levelId, game.progress.getWorld(), game.progress.getLevel());
        // The 3d forces double division. Collecting everything gives exactly 3 stars, and the min
        // caps the result at 3. For example, total 19 of maximum 25 gives floor(2.28) = 2.
        this.starCount = Math.min((int) Math.floor(3d * total / maximum), 3);
        // The save is written and the score submitted only when this run beats the stored score.
        // The LEVEL_END event below is sent every time.
        if (score > level.getScore()) {
            level.setTimeBonus(timeBonus);
            // The time is stored as whole seconds, truncated, so 18.9 becomes 18.
            level.setTime((int) levelTime);
            level.setDiamonds(gemCount);
            level.setCoins(coinCount);
            level.setScore(score);
            level.setStars(starCount);
            // Levels without a UUID are stored under a key built from the world and level numbers.
            save.setLevel(levelId == null
                            ? "E" + game.progress.getWorld() + "L" + game.progress.getLevel()
                            : levelId.toString(),
                    level);
            game.progress.setSaveGame(save);
            // The value submitted is the save's total over all levels, not this run's score.
            game.progress.startLevelCheck();
            game.platform.submitScore(save.totalScore());
        }
        // dispatch event
        EventBus events = game.events;
        // The event carries this run's score and stars even when they did not beat the stored
        // ones. success is always true here.
        EventParams params = EventParams.create(EventType.LEVEL_END);
        params.put("map", game.progress.getMapPath());
        params.put("score", score);
        params.put("success", true);
        params.put("stars", starCount);
        params.put("timeBonus", timeBonus);
        events.dispatch(params);
    }

    @Override
    protected void transitionTo(Screen target) {
        // Every transition from this screen is followed by bindLifecycle, the same pair the button
        // handlers call directly.
        super.transitionTo(target);
        super.bindLifecycle();
    }

    @Override
    public Screen createNext(Screen screen) {
        // This screen always names itself as the next screen.
        return this;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {
        // Leaving the screen disables the rating controller. It is enabled again only by the
        // 2-second step.
        ratingPrompt.disable();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {
        // The virtual width is always 800, and the height follows the aspect ratio in integer
        // math. For example, 1080x1920 gives 800x1422. A width of 0 (a minimized window) keeps
        // the last size.
        if (width == 0) return;
        // Passing 800 as the width keeps every layout value above in the same virtual units
        // whatever the screen size.
        super.resize(800, 800 * height / width);
        // Trail entities receive the real pixel size, not the 800-wide virtual size.
        for (final Entity entity : engine.getEntitiesFor(EntityFamilies.EVENTS))
            ComponentMappers.events.get(entity).fire(entity, width, height);
    }

    @Override
    public void resume() {

    }

    @Override
    public void setUp() {
        // Each setUp restarts the diamond action, hides the status label above the screen and
        // raises both buttons to z 1000.
        ComponentMappers.actions.get(diamondButton).start(diamondButton);

        // labels
        ComponentMappers.vectors.get(timeBonusLabel).setY(camera.viewportHeight + 250f);
        ComponentMappers.labels.get(timeBonusLabel).setText("");

        // Unlike the bonus label, which is only hidden, the time label is placed near the bottom
        // at y 10 and its updater is restarted.
        ComponentMappers.vectors.get(timeLabel).setY(10f);
        ComponentMappers.actions.get(timeLabel).start(timeLabel);

        // Both buttons are lifted to z 1000, far from the -14 they were built with. The 2.5-second
        // step's second callback sets -14 again.
        ComponentMappers.vectors.get(retryButton).setZ(1000f);
        ComponentMappers.vectors.get(nextButton).setZ(1000f);

        // The timer is reset and the controller disabled, so the scheduled steps decide again what
        // to show.
        timer.reset();
        ratingPrompt.disable();
    }
}
