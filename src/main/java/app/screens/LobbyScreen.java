/*
 * Builds the episode-selection lobby once and then reuses it. The constructor adds to the Ashley
 * engine a horizontal carousel of episode cards plus editor and online-levels cards, a bottom row
 * of pickup counters, a top row of feature buttons, two scroll arrows and a sunburst background.
 * setUp refreshes card labels and lock overlays from save data and then calls resize. resize sizes
 * both cameras and restores the carousel scroll from the fraction that transitionTo stored.
 * Per-frame focus methods scale each card by its distance from the camera centre and keep frames,
 * labels and lock overlays on top of it.
 */
package app.screens;

import app.game.PickupType;
import app.game.PlayerData;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.component.DimensionComponent;
import app.component.EntityUpdater;
import app.component.EventComponent;
import app.component.GridListener;
import app.component.Marked;
import app.component.SizeComponent;
import app.component.TextLabel;
import app.component.VectorComponent;
import game.level.InputSystem;
import app.progress.GameContext;
import app.progress.SaveData;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.List;

import ru.ixlalor.jadv.RemoteConfig;

public class LobbyScreen extends ChestHud implements Screen {

    /**
     * Supplies minX and maxX for clampCameraX, transitionTo and resize, and is also the layout
     * given to the carousel entity.
     */
    final CarouselLayout bounds = new CarouselLayout(this);
    /**
     * One listener shared by every pickup counter icon. It plays the click sound and moves to the
     * shop, passing this lobby to createNext.
     */
    private final EntityUpdater openShopListener = (deltaTime, entity) -> {
        game.playSound();
        transitionTo(game.shopScreen.createNext(this));
    };
    /**
     * Holds the title labels, one per episode, in loadItems order. The count and progress lists
     * below use the same index.
     */
    private final List<TextLabel> scoreLabels = new ArrayList<>();
    private final List<TextLabel> countLabels = new ArrayList<>();
    private final List<TextLabel> progressLabels = new ArrayList<>();
    /**
     * The lock overlays, by the same episode index, so setUp can mark or unmark each one.
     */
    private final List<Entity> lockFrames = new ArrayList<>();
    /**
     * Input handler for the sunburst background entity built at the end of the constructor.
     */
    private final GridListener tapListener = new PanInputListener(this);
    /**
     * A single builder produces every entity in this screen, one build chain at a time.
     */
    private final EntityBuilder entityBuilder = EntityBuilder.create();
    /**
     * Instance field initialisers run after super(...) returns, so inputSystem already exists here
     * and uiCamera is set before the constructor body uses it.
     */
    final OrthographicCamera uiCamera = inputSystem.getUiCamera();
    private final UnlockDialog levelPopup;

    public LobbyScreen(GameContext context) {
        // Both cameras start at 1x1; resize() gives them their real viewport sizes.
        super(context, new InputSystem(new OrthographicCamera(1, 1), new OrthographicCamera(1, 1)));
        // UI elements render through uiCamera. buildChest also receives uiCamera and the input
        // system, so the inherited chest HUD shares them.
        renderSystem.setUiCamera(uiCamera);
        buildChest(uiCamera, inputSystem);
        // Created after uiCamera is set and shares the engine with the screen. It is shown only
        // for episodes that are still locked.
        levelPopup = new UnlockDialog(this, engine, game, uiCamera);
        // The back button sits 48 units in from the top-left corner, because UI y is negative
        // downwards. It reacts to a tap or to the BACK and ESCAPE keys, and it goes through this
        // class's transitionTo, so the carousel scroll is saved.
        engine.addEntity(entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "button_back")
                .setVector3(48, -48, -105).setOffset(64, 64).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    transitionTo(game.menuScreen);
                }, Input.Keys.BACK, Input.Keys.ESCAPE).build());

        List<Entity> episodeEntities = new ArrayList<>();
        // data.getScore() acts as the episode id throughout: it picks the thumbnail frame, is
        // checked with isUnlocked, and is passed to setWorld and getLevelCount.
        RemoteConfig config = (RemoteConfig) game.platform.getConfig();
        // setUp() reloads this list and reads the label lists and lockFrames by the same index,
        // so it must return the same episodes in the same order, or get(i) fails or updates the
        // wrong card.
        for (PlayerData data : config.loadItems(game.progress.getWorldCount())) {
            // Each episode gets three wrapped, initially empty labels: a title and a count in
            // fontY and a progress line in fontW. setUp fills their text.
            TextLabel label = createLabel("fontY");
            TextLabel scoreCountLabel = createLabel("fontY");
            TextLabel levelProgressLabel = createLabel("fontW");
            scoreLabels.add(label);
            countLabels.add(scoreCountLabel);
            progressLabels.add(levelProgressLabel);
            // All three label positions use depth -5, the same depth as the lock overlay.
            VectorComponent textPosition = new VectorComponent();
            textPosition.setZ(-5);
            VectorComponent scoreCountPosition = new VectorComponent();
            scoreCountPosition.setZ(-5);
            VectorComponent progressPosition = new VectorComponent();
            progressPosition.setZ(-5);
            Entity scoreLabelEntity = new Entity().add(label).add(textPosition);
            Entity scoreCountLabelEntity = new Entity().add(scoreCountLabel).add(scoreCountPosition);
            Entity progressLabelEntity = new Entity().add(levelProgressLabel).add(progressPosition);
            // The lock overlay is built already marked, and setUp later sets its marked state from
            // save data.
            final Entity lockFrame =
                    entityBuilder.setDepth(-5).setOffset(100, 100).setSize(1, 1).addMarked()
                            .setRegionNamed("gfx/gameplay.pack", "lock").build();
            // The highlight frame sits at depth -1000 and is sized and positioned per frame from
            // the card it belongs to.
            final Entity levelFrame = createFrameEntity();
            // This list holds the lock overlays, not levelFrame; setUp() marks the overlay at each
            // index.
            lockFrames.add(lockFrame);
            // The thumbnail region index is score - 1, so the episode with score 1 uses frame 0.
            // The listener receives the lock, frame and three label entities in the same order as
            // layoutEpisodeCard's parameters.
            final Entity episodeButton = entityBuilder
                    .setRegion("gfx/episodes.pack", "episode", data.getScore() - 1)
                    .setDepth(-1).setOffset(0, 0).setSize(1, 1)
                    .addListener(new MultiEntityListener(this, lockFrame, levelFrame, scoreLabelEntity, scoreCountLabelEntity, progressLabelEntity))
                    .addFlags((deltaTime, entity) -> {
                        // Opens the episode directly when it is unlocked or has zero lives;
                        // otherwise the popup asks first and its completion runs the same three
                        // steps.
                        if (game.progress.getSaveGame().isUnlocked(data.getScore()) || data.getLives() == 0) {
                            game.playSound();
                            game.progress.setWorld(data.getScore());
                            transitionTo(game.episodeMapScreen);
                        } else {
                            levelPopup.setEpisode(data);
                            levelPopup.setOnComplete(() -> {
                                game.playSound();
                                game.progress.setWorld(data.getScore());
                                transitionTo(game.episodeMapScreen);
                            });
                            levelPopup.show();
                        }
                    }).build();
            // Inactive episodes mark the button, its labels and the frame, but not the lock
            // overlay.
            if (!data.isActive()) {
                episodeButton.add(new Marked());
                scoreLabelEntity.add(new Marked());
                scoreCountLabelEntity.add(new Marked());
                progressLabelEntity.add(new Marked());
                levelFrame.add(new Marked());
            }
            // Only the card button joins the carousel list. Its frame, labels and lock overlay go
            // into the engine on their own and follow the card through the focus methods.
            episodeEntities.add(episodeButton);
            engine.addEntity(episodeButton);
            engine.addEntity(scoreLabelEntity);
            engine.addEntity(scoreCountLabelEntity);
            engine.addEntity(progressLabelEntity);
            engine.addEntity(lockFrame);
            engine.addEntity(levelFrame);
        }
        // The level-editor card has only a frame companion, no labels or lock. A tap opens the
        // local maps screen.
        Entity levelBuilderFrame = createFrameEntity();
        final Entity levelBuilderEntity =
                entityBuilder.setRegionNamed("gfx/episodes.pack", "level_editor")
                        .setDepth(-1).setOffset(0, 0).setSize(1, 1)
                        .addListener(new SingleEntityListener(this, levelBuilderFrame))
                        .addFlags((deltaTime, entity) -> {
                            game.playSound();
                            transitionTo(game.localMapsScreen);
                        }).build();

        engine.addEntity(levelBuilderFrame);
        engine.addEntity(levelBuilderEntity);
        // The online-levels card is built the same way and opens the map loader screen.
        Entity onlineLevelsFrame = createFrameEntity();
        final Entity onlineLevelsButton = entityBuilder
                .setRegionNamed("gfx/episodes.pack", "online_levels")
                .setDepth(-1).setOffset(0, 0).setSize(1, 1)
                .addListener(new DelegatingEntityListener(this, onlineLevelsFrame))
                .addFlags((deltaTime, entity) -> {
                    game.playSound();
                    transitionTo(game.mapLoaderScreen);
                }).build();
        engine.addEntity(onlineLevelsFrame);
        engine.addEntity(onlineLevelsButton);
        episodeEntities.add(levelBuilderEntity);
        episodeEntities.add(onlineLevelsButton);
        // The layout covers the episode buttons followed by the editor and online buttons, so
        // those two always come last.
        engine.addEntity(entityBuilder.addEntities(episodeEntities.toArray(new Entity[0])).setLayout(bounds).build());
        // Collects the pickup icons so createLinkedEntity can lay them out as one row.
        ArrayList<Entity> counterIcons = new ArrayList<>();

        // Each pickup type gets a counter text and an icon, and the icon opens the shop.
        for (PickupType type : PickupType.copyValues()) {
            // The counter text starts empty at scale 0.65 and z -106, one step from the icon's
            // -105. CounterLabelUpdater receives both the pickup type and this text entity.
            final Entity text = entityBuilder.addMarker().setLabel(((RemoteConfig) game.platform.getConfig()).getString("fontY"), "",
                    0.65f, true).setVector3(0, 0, -106).build();
            engine.addEntity(text);
            Entity entity = entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", type.toString())
                    .setVector3(0, 0, -105).setOffset(64, 64).addFlags(openShopListener)
                    .addListener(new CounterLabelUpdater(this, type, text)).build();
            engine.addEntity(entity);
            counterIcons.add(entity);
        }

        // This single VectorComponent is mutated and returned by the position supplier on every
        // call, so the row always reads the same instance.
        VectorComponent position = new VectorComponent();
        position.setZ(-105);
        // The row receives the icons, a supplier that returns 400, and a position supplier that
        // recomputes from the current uiCamera size.
        engine.addEntity(createLinkedEntity(counterIcons, () -> {
            boolean landscape = isLandscape();
            return 400;
        }, () -> {
            if (isLandscape()) {
                // UI y runs negative downwards from the top edge, so the quest row sits 48 units
                // above the bottom in landscape and 128 in portrait.
                position.setX(uiCamera.viewportWidth / 2);
                position.setY(-uiCamera.viewportHeight + 48);
            } else {
                position.setX(uiCamera.viewportWidth / 2);
                position.setY(-uiCamera.viewportHeight + 128);
            }
            return position;
        }));

        // The top row, in order: video, bank, quest, collections and shop. It is laid out as one
        // group below.
        ArrayList<Entity> topEntities = new ArrayList<>();
        // TimedVisibilityCheck is attached as the video button's listener alongside its tap flag.
        topEntities.add(entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "video")
                .setVector3(0, 0, -105).setOffset(64, 64).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    // The video button is marked when showVideo() returns false.
                    Marked.setMarked(!game.platform.showVideo(), entity);
                }).addListener(new TimedVisibilityCheck(this)).build());
        // The bank button gets ScreenUpdateBinding as its listener. A tap builds the bank screen's
        // next state with this lobby and then switches to game.bankScreen.
        topEntities.add(entityBuilder.addMarker()
                .setRegionNamed("gfx/gameplay.pack", "bank")
                .setVector3(0, 0, -105).setOffset(64, 64).addListener(new ScreenUpdateBinding(this)).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    game.bankScreen.createNext(this);
                    transitionTo(game.bankScreen);
                }).build());
        // The pulse is enabled before it is attached with setAction, so the quest button animates
        // from its first frame. The collections button below follows the same pattern.
        PulseAnimation questPulse = new PulseAnimation(this, 0);
        questPulse.enable();
        final Entity questButton = entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "quest")
                .setVector3(0, 0, -105).setOffset(64, 64).setSize(1, 1)
                .setAction(questPulse).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    transitionTo(game.questScreen.createNext(this));
                }).build();
        topEntities.add(questButton);

        CollectionsPulse collectionPulse = new CollectionsPulse(this, 0);
        collectionPulse.enable();
        final Entity collectionButton = entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "collections")
                .setVector3(0, 0, -105).setOffset(64, 64).setSize(1, 1)
                .setAction(collectionPulse).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    transitionTo(game.collectionsScreen.createNext(this));
                }).build();
        topEntities.add(collectionButton);
        topEntities.add(entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "shop")
                .setVector3(0, 0, -105).setOffset(64, 64).addFlags((deltaTime, entity) -> {
                    game.playSound();
                    transitionTo(game.shopScreen.createNext(this));
                }).build());
        // The entities are added to the engine only after all five exist, then grouped by
        // createLinkedEntity.
        for (Entity topEntity : topEntities) {
            engine.addEntity(topEntity);
        }

        // Like position above, positionT is a single reused instance, rewritten each time the
        // supplier runs.
        VectorComponent positionT = new VectorComponent();
        positionT.setZ(-105);
        engine.addEntity(createLinkedEntity(topEntities, () -> {
            boolean landscape = isLandscape();
            return 400;
        }, () -> {
            positionT.setX(uiCamera.viewportWidth / 2);
            boolean landscape = isLandscape();
            // The top row sits 48 units below the top edge in landscape and 128 in portrait.
            positionT.setY(landscape ? -48 : -128);
            return positionT;
        }));

        // The left arrow is button_play rotated 180 degrees. Its sequence moves the camera 1000
        // units per second of delta, clamped. At 60 fps, delta 0.0167 moves it about 16.7 units.
        // Its initial position uses uiCamera's size as it is when this line runs.
        engine.addEntity(entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "button_play").setAngle(180).setOffset(64, 64).setVector3(-48, -uiCamera.viewportHeight + 48, -105)
                .addListener(new EdgeSlideLeftAction(this))
                .setSequence((deltaTime, entity) -> clampCameraX(camera.position.x - deltaTime * 1000)).build());
        // The right arrow mirrors the left: unrotated, placed from the right edge, and moving the
        // camera right at the same clamped rate.
        engine.addEntity(entityBuilder.addMarker().setRegionNamed("gfx/gameplay.pack", "button_play").setOffset(64, 64).setVector3(uiCamera.viewportWidth - 48, -uiCamera.viewportHeight + 48, -105)
                .addListener(new EdgeSlideRightAction(this))
                .setSequence((deltaTime, entity) -> clampCameraX(deltaTime * 1000 + camera.position.x)).build());
        // A 12, 50 sunburst in two warm colours fills the background, and its input goes to
        // tapListener.
        engine.addEntity(createSunburst(12, 50, new Color(1f, 0.82f, 0.506f, 1), new Color(0.894f, 0.992f, 0.545f, 1f)).setHandler(tapListener).build());
        // The count is read inside the callback, so the 5 crystals are added to whatever the count
        // is when the platform runs it.
        game.platform.runOnUi(() -> {
            // The rewarded video's reward: 5 crystals, added once the platform has shown a video.
            game.progress.setResource(PickupType.CRYSTAL, game.progress.getResourceCount(PickupType.CRYSTAL) + 5);
        });
    }

    /**
     * Clamps to [minX, maxX]. maxX is checked last, so it wins if minX exceeds maxX.
     */
    void clampCameraX(float x) {
        // The raw value is written first and then clamped. With minX 240 and maxX 1240, x 1300
        // ends at 1240 and x 100 ends at 240.
        camera.position.x = x;
        if (camera.position.x < bounds.minX) {
            camera.position.x = bounds.minX;
        }
        if (camera.position.x > bounds.maxX) {
            camera.position.x = bounds.maxX;
        }
    }

    @Override
    protected void transitionTo(Screen screen) {
        // Stores the scroll as (x - minX) / maxX, and resize() maps it back with stored * maxX +
        // minX. With minX 240, maxX 1240 and x 740, it stores about 0.403 and restores 740.
        game.progress.setCameraPosition((camera.position.x - bounds.minX) / bounds.maxX);
        // The scroll fraction is saved before delegating, so every screen change from this lobby
        // remembers the carousel position.
        super.transitionTo(screen);
    }

    @Override
    public void setUp() {
        // setUp runs when the lobby becomes current. It navigates to "menu", writes back the
        // current save game, and then refreshes every card.
        game.navigate("menu");
        SaveData saveData = game.progress.getSaveGame();
        game.progress.setSaveGame(saveData);
        RemoteConfig config = (RemoteConfig) game.platform.getConfig();
        // This list is read fresh here. Its entries are matched to the label and lock lists only
        // by position i.
        List<PlayerData> levelSelections = config.loadItems(game.progress.getWorldCount());
        int i = 0;

        for (PlayerData data : levelSelections) {
            // levels is the number of levels for this episode. Each level's value is fetched by
            // episode id and a 1-based level number.
            int levels = game.progress.getLevelCount(data.getScore());
            int score = 0;
            int levelId = data.getScore();
            // Adds the values of levels 1 to the star count. With zero stars the score stays 0.
            for (int j = 1; j <= levels; j++) {
                score = score + saveData.getLevelFor(null, levelId, j).getValue();
            }
            // The title is reset from the text.score bundle entry on every setUp, whatever the
            // score is.
            scoreLabels.get(i).setText(game.getStrings().getBundle().getString("text.score"));
            // Count and progress text is only set when the score is positive; otherwise these
            // labels keep their earlier text, which starts empty.
            if (score > 0) {
                countLabels.get(i).setText(String.valueOf(score));
                // The progress reads last/levels. For example, findLastPositive returning 7 with
                // 20 levels gives "7/20".
                progressLabels.get(i).setText(saveData.findLastPositive(data.getScore(), levels) + "/" + levels);
            }

            // The lock overlay is marked when the episode is unlocked, has no lives left, or
            // already has a score.
            Marked.setMarked(game.progress.getSaveGame().isUnlocked(data.getScore()) || data.getLives() <= 0 || score > 0, lockFrames.get(i));

            // i advances once per episode, in step with the lists filled in the constructor.
            i++;
        }
        // Reapplies the layout for the current window size after the labels change.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void resize(int width, int height) {
        // The superclass resize runs first, and the lobby then overrides both cameras' viewports.
        super.resize(width, height);
        // The UI is 800 units wide in landscape and 480 in portrait. The height is truncated to
        // whole units: 480 / 0.5625 = 853.33 becomes 853.
        final float desiredWidth = isLandscape() ? 800 : 480;
        final float desiredHeight = (int) (desiredWidth / aspectRatio());
        // For example, landscape at 16:9 gives 800 × 450 UI units. Portrait 9:16 gives 480 × 853.
        uiCamera.viewportWidth = desiredWidth;
        uiCamera.viewportHeight = desiredHeight;
        // Puts the UI origin at the top-left, which is why UI positions use negative y.
        uiCamera.position.x = uiCamera.viewportWidth / 2;
        uiCamera.position.y = -uiCamera.viewportHeight / 2;
        uiCamera.update();

        // The world camera looks down -z with +y up and takes the same viewport as the UI camera,
        // then it is handed to the render system again.
        camera.up.set(0, 1, 0);
        camera.direction.set(0, 0, -1);
        camera.viewportWidth = desiredWidth;
        camera.viewportHeight = desiredHeight;
        renderSystem.setCamera(camera);
        // Trail entities get the new viewport size as whole numbers.
        for (Entity trailEntity : engine.getEntitiesFor(EntityFamilies.EVENTS)) {
            // Each entity in the EVENTS family fires with the new viewport size, after the
            // viewport fields are updated.
            EventComponent eventComponent = ComponentMappers.events.get(trailEntity);
            eventComponent.fire(trailEntity, (int) camera.viewportWidth, (int) camera.viewportHeight);
        }

        camera.update();
        // These position writes come after update(), so they reach the camera matrices only at its
        // next update.
        camera.position.y = (camera.zoom * camera.viewportHeight) / 2;
        // Never below minX, even for a stored fraction below zero.
        camera.position.x = Math.max(bounds.minX, game.progress.getCameraPosition() * bounds.maxX + bounds.minX);
    }

    /**
     * The parameter is a config key, not a font. The font name is looked up from the platform
     * config under that key.
     */
    private TextLabel createLabel(String fontY) {
        TextLabel label = new TextLabel();
        label.setFontName(((RemoteConfig) game.platform.getConfig()).getString(fontY));
        label.setText("");
        // Label scale follows the inverse of the aspect ratio.
        label.setScale(1f / aspectRatio());
        // The text is wrapped, and the scale comes from the aspect ratio at creation. resize does
        // not rescale these labels, but layoutEpisodeCard overwrites their scale.
        label.setWrapped(true);
        return label;
    }

    /**
     * Every card frame uses the same region at depth -1000, drawn with size 1 until a focus method
     * resizes it.
     */
    private Entity createFrameEntity() {
        return entityBuilder
                .setRegionNamed("gfx/episodes.pack", "frame")
                .setDepth(-1000).setOffset(0, 0).setSize(1, 1).build();
    }

    /**
     * Scales a card by its horizontal distance from the camera centre, using the viewport width as
     * divisor, and lays its frame over it at the same position.
     */
    public void applyFocusEffect(Entity frame, Entity entity, float deltaTime) {
        // Scale falls as distance grows. At 0 offset with a 480 width it is 1.2 - ln(1.3) ≈ 0.94;
        // at 480 offset it is 1.2 - ln(2) ≈ 0.51. It goes negative once ln exceeds 1.2.
        float progress = ComponentMappers.positions.get(entity).getX() - camera.position.x;
        // the further from the camera centre, the smaller the scale
        float x = 1.2f - (float) Math.log(Math.abs(progress) * 0.7f / camera.viewportWidth + 1.3f);
        // The card's dimensions are copied to the frame, so the frame's 2% overscale is relative
        // to the same base size.
        DimensionComponent rectangle = ComponentMappers.dimensions.get(entity);
        SizeComponent size = ComponentMappers.sizes.get(entity);
        size.setWidth(x);
        size.setHeight(x);
        // The companion entity is drawn 2% larger than the card, at the same dimensions and
        // position.
        ComponentMappers.sizes.get(frame).setSize(x * 1.02f);
        ((DimensionComponent) ComponentMappers.dimensions.get(frame)).setSize(rectangle.getWidth(), rectangle.getHeight());
        VectorComponent worldPosition = ComponentMappers.positions.get(frame);
        worldPosition.setX(ComponentMappers.positions.get(entity).getX());
        worldPosition.setY(ComponentMappers.positions.get(entity).getY());
    }

    /**
     * Runs per frame for one episode card. It scales the card and frame by distance from the
     * camera, then centres the lock overlay on the card and stacks the three labels above and
     * below it at sizes tied to the same factor.
     */
    public void layoutEpisodeCard(Entity lockFrame, Entity frame, Entity scoreLabel, Entity scoreCountLabel, Entity levelCountLabel, Entity entity, float deltaTime) {
        VectorComponent position = ComponentMappers.positions.get(entity);
        DimensionComponent thumbDim = ComponentMappers.dimensions.get(entity);
        // Only the lock's dimensions are set here. Its SizeComponent is never changed, so it does
        // not shrink with distance.
        DimensionComponent dimensions = ComponentMappers.dimensions.get(lockFrame);
        // The lock overlay is square, one third of the thumbnail width.
        dimensions.setSize(thumbDim.getWidth() / 3, thumbDim.getWidth() / 3);
        // The distance divisor is the viewport width in landscape and the height in portrait, so
        // portrait cards shrink more slowly across the width.
        float factor = 1.2f - (float) Math.log(Math.abs(position.getX() - camera.position.x) * 0.7f / (isLandscape() ? camera.viewportWidth : camera.viewportHeight) + 1.3f);

        // The card and frame get the same distance factor, with the frame 2% larger, and the frame
        // copies the card's dimensions and position.
        ComponentMappers.sizes.get(entity).setSize(factor);
        ComponentMappers.sizes.get(frame).setSize(factor * 1.02f);
        ComponentMappers.dimensions.get(frame).setSize(thumbDim.getWidth(), thumbDim.getHeight());
        VectorComponent worldPosition1 = ComponentMappers.positions.get(frame);
        worldPosition1.setX(position.getX());
        worldPosition1.setY(position.getY());
        // Label offsets and scales use 60% of the card scale. With factor 1 and thumbnail height
        // 200, the scaled height is 120: the score title sits 49.2 above the centre, the count
        // 21.6 above, and the progress 50.4 below.
        factor *= .6f;
        float thumbHeight = thumbDim.getHeight() * factor;
        float thumbHeight1 = thumbHeight * 0.41f;
        VectorComponent worldPosition3 = ComponentMappers.positions.get(scoreLabel);
        worldPosition3.setX(position.getX());
        worldPosition3.setY(position.getY() + thumbHeight1);
        TextLabel component = (TextLabel) ComponentMappers.labels.get(scoreLabel);
        // The title and count scale at 2 × 0.6 = 1.2 times the card factor. The progress label
        // uses 1.8 × 0.6 = 1.08.
        component.setScale(2f * factor);
        float thumbHeight2 = thumbHeight * .18f;
        VectorComponent worldPosition2 = ComponentMappers.positions.get(scoreCountLabel);
        worldPosition2.setX(position.getX());
        worldPosition2.setY(position.getY() + thumbHeight2);
        TextLabel component2 = (TextLabel) ComponentMappers.labels.get(scoreCountLabel);
        component2.setScale(2f * factor);
        VectorComponent worldPosition4 = ComponentMappers.positions.get(levelCountLabel);
        worldPosition4.setX(position.getX());
        worldPosition4.setY(position.getY() - thumbHeight * .42f);

        // The lock overlay is centred exactly on the card.
        VectorComponent worldPosition = ComponentMappers.positions.get(lockFrame);
        worldPosition.setX(position.getX());
        worldPosition.setY(position.getY());
        TextLabel component3 = (TextLabel) ComponentMappers.labels.get(levelCountLabel);
        component3.setScale(1.8f * factor);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {
        super.hide();
        // A popup still open when the lobby is hidden is dismissed, so it is not showing on
        // return.
        if (!levelPopup.isDisabled()) {
            levelPopup.dismiss();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void resume() {

    }

    @Override
    public Screen createNext(Screen screen) {
        // Returns the same instance, so its entities and state persist between visits.
        return this;
    }

    public void updateBankVisibility(Entity entity, float deltaTime) {
        // The bank button is marked when the platform lists no products.
        Marked.setMarked(game.platform.getProducts().size() <= 0, entity);
    }

    /**
     * Uses the same formula and frame handling as applyFocusEffect, with the companion passed
     * first as player.
     */
    public void applyFocusScale(Entity player, Entity entity, float deltaTime) {
        float progress = ComponentMappers.positions.get(entity).getX() - camera.position.x;
        // Always divides by viewportWidth, whatever the orientation, unlike layoutEpisodeCard.
        float x = 1.2f - (float) Math.log(Math.abs(progress) * 0.7f / camera.viewportWidth + 1.3f);
        DimensionComponent rectangle = ComponentMappers.dimensions.get(entity);
        SizeComponent size = ComponentMappers.sizes.get(entity);
        size.setWidth(x);
        size.setHeight(x);

        ComponentMappers.sizes.get(player).setSize(x * 1.02f);
        ((DimensionComponent) ComponentMappers.dimensions.get(player)).setSize(rectangle.getWidth(), rectangle.getHeight());
        VectorComponent worldPosition = ComponentMappers.positions.get(player);
        worldPosition.setX(ComponentMappers.positions.get(entity).getX());
        worldPosition.setY(ComponentMappers.positions.get(entity).getY());
    }


}
