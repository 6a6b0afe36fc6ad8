/*
 * Runs the episode level-select screen. The constructor builds the fixed HUD once: a back button,
 * the quest, collections and shop buttons, and a sunburst backdrop with a drag listener. setUp
 * rebuilds the grid of level tiles and number labels from the saved progress each time it runs.
 * Tiles and labels carry listeners that size and place them from the window dimensions. resize
 * resets minScroll, fires every listener in the EVENTS family, and then places the camera using
 * the maxScroll they leave.
 */
package app.screens;

import app.component.TimedAction;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.progress.GameContext;
import app.progress.LevelStats;
import app.progress.SaveData;
import game.level.InputSystem;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.LinkedList;

import ru.ixlalor.jadv.RemoteConfig;

public class EpisodeMapScreen extends ChestHud implements Screen {

    float minScroll;
    float maxScroll;
    /**
     * Each tile listener sets this to 4 in portrait and 5 in landscape, so the initial 5 holds
     * only until the first resize fires them.
     */
    private int columns = 5;
    /**
     * Holds the tiles and labels of the current grid, so setUp can remove them before building a
     * new one.
     */
    private final LinkedList gridEntities = new LinkedList();
    private final EntityBuilder gridBuilder = EntityBuilder.create();
    final OrthographicCamera mapCamera;

    public EpisodeMapScreen(GameContext game) {
        super(game, new InputSystem(new OrthographicCamera(), new OrthographicCamera()));
        this.mapCamera = inputSystem.getHudCamera();
        mapCamera.viewportWidth = 800;
        // Width is fixed at 800 world units and height follows the window aspect ratio, for
        // example 450 for a 1600x900 window.
        mapCamera.viewportHeight = Gdx.graphics.getHeight() * 800f / Gdx.graphics.getWidth();
        mapCamera.position.x = mapCamera.viewportWidth / 2;
        // Centering at (w/2, -h/2) puts the world origin at the top-left corner with y negative
        // downward, so the back button at (48, -48) sits near the top-left.
        mapCamera.position.y = -mapCamera.viewportHeight / 2;
        mapCamera.update();
        renderSystem.setUiCamera(mapCamera);
        buildChest(mapCamera, inputSystem);
        engine.addEntity(gridBuilder.asHud().setRegionNamed("gfx/gameplay.pack", "button_back")
                .setVector3(48, -48, -105)
                .setOffset(64, 64)
                .addFlags((float scroll, Entity actor) -> {
                    game.playClick();
                    transitionTo(game.lobbyScreen);
                }, 4, 131)
                .build());
        // The three buttons start at the origin. Each is added to the engine on its own and also
        // passed as one list to createLinkedEntity.
        ArrayList entities = new ArrayList();
        // The quest and collections buttons carry a started TimedAction; the shop button has none.
        TimedAction questAction = new QuestButtonAction(this, 0);
        questAction.start();
        entities.add(gridBuilder.asHud().setRegionNamed("gfx/gameplay.pack", "quest")
                .setVector3(0, 0, -100)
                .setOffset(64, 64).setSize(1, 1)
                .addComponent(questAction)
                .addFlags((float scroll, Entity actor) -> {
                    game.playClick();
                    transitionTo(game.questScreen.createNext(this));
                })
                .build());
        TimedAction collectionsAction = new CollectionsButtonAction(this, 0);
        collectionsAction.start();
        entities.add(gridBuilder.asHud().setRegionNamed("gfx/gameplay.pack", "collections")
                .setVector3(0, 0, -100)
                .setOffset(64, 64).setSize(1, 1)
                .addComponent(collectionsAction)
                .addFlags((float scroll, Entity actor) -> {
                    game.playClick();
                    transitionTo(game.collectionsScreen.createNext(this));
                })
                .build());
        entities.add(gridBuilder.asHud().setRegionNamed("gfx/gameplay.pack", "shop")
                .setVector3(0, 0, -100)
                .setOffset(64, 64)
                .addFlags((float scroll, Entity actor) -> {
                    game.playClick();
                    transitionTo(game.shopScreen.createNext(this));
                })
                .build());
        for (Object e : entities)
            engine.addEntity((Entity) e);
        engine.addEntity(createLinkedEntity(
                entities,
                new ResponsiveValue(this),
                new PositionSupplier(this)
        ));
        engine.addEntity(createSunburst(
                12,
                50,
                new Color(0.82f, .982f, .506f, 1),
                new Color(0.852f, .724f, .545f, 1)
        ).setHandler(new EpisodeMapDragListener(this)).build());
        // Runs the resize path once, so cameras and listeners match the current window before the
        // screen is first shown.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void setUp() {
        game.progress.setInLevel(false);
        game.progress.setLevelComplete(false);
        // removeAll strips each old entity's components before it leaves the engine, so the tiles
        // from an earlier setUp are fully discarded.
        for (Object entity : gridEntities) {
            ((Entity)entity).removeAll();
            engine.removeEntity((Entity)entity);
        }
        gridEntities.clear();
        game.applyEpisodeConfig(((RemoteConfig) game.services.getConfig()).findItemValue(game.progress.getEpisode()));
        SaveData save = game.progress.getSaveData();
        // Tiles with index below this value plus one are unlocked. If it returns 2, tiles 0 to 3,
        // that is levels 1 to 4, are playable.
        int lastFinishedLevelIndex = save.findLastPositive(
                game.progress.getEpisode(),
                game.progress.getLevelCount()
        );
        for (int i = 0; i < game.progress.getLevelCount(); i++) {
            Entity background;
            final int fi = i;
            gridBuilder.setLayer(-1)
                    .setOffset(1, 1)
                    .setSize(1, 1)
                    .addListener((Entity entity, Object[] os) -> {
                Integer width = (Integer) os[0];
                Integer height = (Integer) os[1];
                // Example at 800x450: landscape gives 5 columns and size 104. Spacing is (800 -
                // 52) / 5 = 149.6. Tile 7 has col 2 and row 1, so x = 2.6 * 149.6 = 388.96 and y =
                // 450 - 1.5 * 149.6 = 225.6.
                columns = width < height ? 4 : 5;
                float size = (width * 0.65f) / columns;
                int col = fi % columns;
                int row = fi / columns;
                ComponentMappers.dimension.get(entity).setHeight(size);
                ComponentMappers.dimension.get(entity).setWidth(size);
                ComponentMappers.vector.get(entity).setX((col + .6f) * ((width - (size / 2)) / columns));
                // Portrait pushes the first row down a full spacing and landscape only half a
                // spacing.
                ComponentMappers.vector.get(entity).setY(height - (row + (width < height ? 1 : .5f)) * ((width - (size / 2)) / columns));
                // minScroll keeps the lowest value over all tiles, which is why resize resets it to
                // 0 before firing. maxScroll is half a tile.
                minScroll = Math.min(minScroll, height - (row + 1.5f) * (width / columns));
                maxScroll = size / 2;
            });
            boolean unlocked = i < (lastFinishedLevelIndex + 1);
            if (unlocked) {
                // Levels are numbered from 1, so tile i reads the stats of level i + 1, and its
                // star count selects the indexed region.
                LevelStats levelStats = save.getLevelFor(null, game.progress.getEpisode(), i + 1);
                background = gridBuilder.addFlags((float scroll, Entity actor) -> {
                    game.playClick();
                    game.progress.setLevel(fi + 1);
                    transitionTo(game.gameplayScreen.createNext(this));
                }).setRegionIndexed("gfx/episodes.pack", "star", levelStats.getStars()).build();
            } else {
                // Locked tiles show the lock image and get no click handler.
                background = gridBuilder.setRegionNamed("gfx/episodes.pack", "lock").build();
            }
            gridEntities.add(background);
            final Entity bg = background;
            // Only unlocked tiles get a number label. Its listener copies the tile's current
            // position and scales the text by tile height / 100, so a 104-unit tile gives scale
            // 1.04.
            if (unlocked) {
                gridEntities.add(gridBuilder.setLayer(-10)
                        .addListener((Entity entity, Object[] os) -> {
                    ComponentMappers.text.get(entity).setScale(ComponentMappers.dimension.get(bg).getHeight() / 100);
                    ComponentMappers.vector.get(entity).setX(ComponentMappers.vector.get(bg).getX());
                    ComponentMappers.vector.get(entity).setY(ComponentMappers.vector.get(bg).getY());
                })
                        .setLabel(((RemoteConfig) game.services.getConfig()).getString("fontW"), String.valueOf(i + 1),
                                1f / camera.viewportHeight * camera.viewportWidth, true).build());
            }
        }
        // Entities join the engine only after the whole grid is built, so the next resize fires
        // their listeners.
        for (Object entity : gridEntities)
            engine.addEntity((Entity) entity);
    }

    /**
     * The same instance is returned every time, so returning to the map reuses this screen and
     * setUp rebuilds its grid.
     */
    @Override
    public Screen createNext(Screen screen) {
        return this;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int i, int i1) {
        super.resize(i, i1);
        // Landscape uses an 800-unit-wide view and portrait a 480-unit one. Height is scaled from
        // the window aspect ratio as in the constructor.
        float windowSize = i > i1 ? 800 : 480;
        mapCamera.viewportWidth = windowSize;
        mapCamera.viewportHeight = windowSize * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        mapCamera.position.x = mapCamera.viewportWidth / 2;
        mapCamera.position.y = -mapCamera.viewportHeight / 2;
        mapCamera.update();
        minScroll = 0;
        // Every EVENTS entity receives the new width and height, which tile and label listeners
        // read as os[0] and os[1].
        for (Entity actor : engine.getEntitiesFor(EntityFamilies.EVENTS))
            ComponentMappers.event.get(actor)
                    .fire(actor, i, i1);
        // Set after the listeners have run, so maxScroll reflects the new tile size.
        camera.position.y = Gdx.graphics.getHeight() / 2f + maxScroll;
    }

    @Override
    public void resume() {

    }
}
