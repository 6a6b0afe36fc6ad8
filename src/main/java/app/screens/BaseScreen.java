package app.screens;

import app.component.DimensionComponent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.ValueProvider;
import app.progress.GameContext;
import app.progress.SaveData;
import game.level.InputSystem;
import game.level.RotationSystem;
import game.level.RenderSystem;
import game.level.TrackedEntitySystem;
import ru.ixlalor.jadv.RemoteConfig;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Collection;
import java.util.Locale;

/**
 * Shared screen base. It owns the engine and camera, fades in on show and out on transition, and
 * stops updating while the app is paused.
 */
public abstract class BaseScreen implements Screen {
    private boolean paused = false;
    /**
     * Starts from the current window size, and resize replaces both values.
     */
    private float width = Gdx.graphics.getWidth();
    private float height = Gdx.graphics.getHeight();
    /**
     * Null until the first resize, so isLandscape returns false before then.
     */
    private Orientation orientation;
    public OrthographicCamera camera;
    public final Engine engine;
    final RenderSystem renderSystem;
    public InputSystem inputSystem;
    public final GameContext game;


    /**
     * Метод, вызываемый при отображении экрана на устройстве. Его суть в создании фоновой сущности, изначально полностью
     * непрозрачной
     */
    @Override
    public void show() {

        // setUp runs first, so the overlay is added after the screen's own entities.
        setUp();
        // Starts fully opaque black, and FadeOutOverlay takes over from there.
        Color black = new Color(0, 0, 0, 1);
        engine.addEntity(EntityBuilder.create()
                .setColors(black, black, black, black)
                .setVector3(0, 0, -1000.0f)
                .addFilledRect()
                .setOffset(camera.viewportWidth, camera.viewportHeight)
                .addLayer((entity, args) -> {
                    VectorComponent vectorComponent = (VectorComponent) ComponentMappers.vectors.get(entity);
                    // Follows camera position and zoom so the overlay always covers the view. For
                    // example, 800×480 at zoom 2 gives 1600×960.
                    vectorComponent.setX(camera.position.x);
                    vectorComponent.setY(camera.position.y);
                    DimensionComponent dimensionC = (DimensionComponent) ComponentMappers.dimensions.get(entity);
                    dimensionC
                            .setSize(camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);
                })
                .addListener(new FadeOutOverlay(BaseScreen.this, black))
                .build());

        SaveData save = game.saves.current();
        // Quests are fetched from remote config only when the save has none, and the save is
        // stored right away.
        if (save.quests.isEmpty()) {
            save.quests = ((RemoteConfig) game.services.get()).getConfig();
            game.saves.store(save);
        }
    }

    BaseScreen(GameContext game, InputSystem inputSystem) {
        this.game = game;
        camera = inputSystem.getWorldCamera();
        this.engine = new Engine();
        renderSystem = new RenderSystem(camera);
        // The UI camera is optional and is set only when the input system provides one.
        if (inputSystem.getUiCamera() != null) {
            renderSystem.setUiCamera(inputSystem.getUiCamera());
        }
        this.inputSystem = inputSystem;
        engine.addSystem(new TrackedEntitySystem());
        engine.addSystem(new RotationSystem());
        engine.addSystem(renderSystem);
    }

    /**
     * Получение текущего масштабного коэффициента экрана.
     *
     * @return ширина текущего экрана в масштабе единицы высоты
     */
    float aspectRatio() {
        // Uses the last known size. A height of zero gives infinity or NaN.
        return width / height;
    }

    /**
     * Метод, составляющий набор компонентов для вращающихся лучей на фоне экрана. Готовую сущность получают вызовом build().
     *
     * @param layerCount      количество пар лучей
     * @param speedAdjustment время, за которое лучи поворачиваются на пол-оборота
     */
    EntityBuilder createSunburst(int layerCount, int speedAdjustment, Color fillColor, Color lineColor) {
        // One object serves as both frame and animation, so draw sees the time that update
        // accumulates.
        SunburstRays rays = new SunburstRays(this, layerCount, speedAdjustment, fillColor, lineColor);
        EntityBuilder entityBuilder = EntityBuilder.create();
        entityBuilder.setVector3(0, 0, 0);
        entityBuilder.setFrame(rays);
        entityBuilder.setShape(rays);
        return entityBuilder;
    }

    /**
     * Метод, создающий сущность, которая расставляет включённые в неё сущности в ряд по горизонтали относительно базовой позиции.
     *
     * @param children набор дочерних сущностей
     * @param offset   ширина ряда
     * @param start    базовая позиция ряда
     * @return сущность, содержащая набор дочерних сущностей
     */
    Entity createLinkedEntity(Collection children, ValueProvider offset, ValueProvider start) {
        EntityBuilder entityBuilder = EntityBuilder.create();
        entityBuilder.addEntityList(children);
        entityBuilder.setFrame(new StatsUpdater(offset, start));
        return entityBuilder.build();
    }

    /**
     * Форматирование времени, получаемого в миллисекундах, в виде ЧЧ:ММ:СС
     *
     * @param time - количество милисекунд
     */
    String formatTime(float time) {
        // Example: 3,723,456 ms gives 01:02:03. Hours wrap at 60, so 61 hours shows as 01.
        int milis = Math.round(time);
        int totalSec = (milis - milis % 1000) / 1000;
        int sec = totalSec % 60;
        int totalMin = (totalSec - sec) / 60;
        int min = totalMin % 60;
        int hr = (totalMin - min) / 60 % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Метод, добавляющий на экран изображение пузырьков
     *
     * @param numOfBubbles - количество пузырьков на экране
     * @param bubbleRadius - средняя величина радиуса пузырька
     */
    void addBubbles(final int numOfBubbles, final float bubbleRadius, Color fill, Color border) {
        // Готовим экземпляр анимации на базе набора позиций и радиусов пузырьков
        WaveBubbles waveBalls = new WaveBubbles(this, numOfBubbles, bubbleRadius, fill, border);
        // добавляем полученное изображение на экран
        engine.addEntity(EntityBuilder.create()
                .setVector3(0, 0, 0)
                .setFrame(waveBalls)
                .setShape(waveBalls)
                .build());
    }

    /**
     * Переход к следующему экрану: ввод отключается, поверх экрана добавляется прозрачная заливка, которой управляет
     * ScreenFadeTransition.
     */
    protected void transitionTo(Screen nextScreen) {
        Color transparent = new Color(0, 0, 0, 0);
        // Input is removed first so nothing reacts to touches during the fade.
        engine.removeSystem(inputSystem);
        engine.addEntity(EntityBuilder.create()
                .setColors(transparent, transparent, transparent, transparent)
                .setVector3(0, 0, -1000.0f)
                .setOffset(camera.viewportWidth, camera.viewportHeight)
                .addFilledRect()
                .addLayer((entity, args) -> {
                    VectorComponent vectorComponent = (VectorComponent) ComponentMappers.vectors.get(entity);
                    vectorComponent.setX(camera.position.x);
                    vectorComponent.setY(camera.position.y);
                    DimensionComponent dimensionC = (DimensionComponent) ComponentMappers.dimensions.get(entity);
                    dimensionC
                            .setSize(camera.viewportWidth * camera.zoom, camera.viewportHeight * camera.zoom);
                })
                .addListener(new ScreenFadeTransition(this, transparent, nextScreen))
                .build());
    }

    public abstract Screen createNext(Screen nextScreen);

    /**
     * Проверка текущей ориентация устройства. Поведение экранов может отличаться - например, расположение элементов меню в зависимости
     * от ориентации устройства.
     *
     * @return true только в случае, когда ширина экрана текущего устройства не меньше его высоты
     */
    public boolean isLandscape() {
        return orientation == Orientation.LANDSCAPE;
    }

    protected abstract void setUp();


    protected void bindLifecycle() {
        game.services.showInterstitial(() -> {
            // While paused, render skips engine.update, so no system runs, RenderSystem included.
            paused = true;
            game.onPause();
        }, () -> {
            paused = false;
            game.onResume();
        });
    }
    @Override
    public void render(float delta) {
        if (!paused) {
            engine.update(delta);
        }
    }
    @Override
    public void resize(int width, int height) {
        // Equal sides count as landscape.
        orientation = width < height ? Orientation.PORTRAIT : Orientation.LANDSCAPE;
        this.width = (float) width;
        this.height = (float) height;
        // Sets a pixel-sized camera with y pointing up. setToOrtho also recenters the camera at
        // half width and height.
        camera.setToOrtho(false, (float) width, (float) height);
    }
}
