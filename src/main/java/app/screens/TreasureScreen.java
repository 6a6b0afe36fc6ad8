/*
 * Screen that shows a treasure image centred on a sunburst background, with a back button that
 * returns to the menu. DelegatingUpdater calls update every frame to re-centre the image and size
 * it to 87% of the smaller viewport side. resize fixes the logical width at 800 and places the
 * camera so world y runs downward from 0.
 */
package app.screens;

import app.component.DimensionComponent;
import app.component.VectorComponent;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.progress.GameContext;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import game.level.InputSystem;

public class TreasureScreen extends BaseScreen {
    private final EntityBuilder builder;

    public TreasureScreen(final GameContext gameContext) {
        super(gameContext, new InputSystem(new OrthographicCamera(), null));
        builder = EntityBuilder.create();
        // Resizing first means the camera has its viewport before any entity is built.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        engine.addEntity(createSunburst(12, 50,
                new Color(0.275f, 0.275f, 0.431f, 1f),
                new Color(0.452f, 0.28f, 0.452f, 1f)).build());

        final Engine e = engine;
        // The back button sits 48 units in from the top-left corner, since y grows negative
        // downward. Its z is -105, while update places the treasure at z -100.
        e.addEntity(builder
                .setRegionNamed("gfx/gameplay.pack", "button_back")
                .setVector3(48f, -48f, -105f)
                .setOffset(72f, 72f)
                .addFlags(
                        (deltaTime, entity) -> {
                            // Keys 4 and 131 trigger this too; prepareTransition runs before the
                            // move to the menu.
                            gameContext.prepareTransition();
                            transitionTo(gameContext.menuScreen);
                        }, 4, 131
                )
                .build()
        );
        // This offset and position are overwritten by update on every frame.
        e.addEntity(this.builder
                .setRegionNamed("gfx/gameplay.pack", "treasure")
                .setOffset(0f, 0f)
                .setVector3(0f, 0f, 0f)
                .setFrame(new DelegatingUpdater(this))
                .build()
        );
    }

    public void update(Entity entity, float deltaTime) {
        // For example, an 800x1422 viewport gives 800 * 0.87 = 696.
        final float size = Math.min(camera.viewportHeight, camera.viewportWidth) * 0.87f;
        final VectorComponent vectorComponent = (VectorComponent) ComponentMappers.positions.get(entity);
        vectorComponent.setZ(-100f);
        // The camera is centred on the viewport, so matching its position keeps the image centred
        // on screen.
        vectorComponent.setX(camera.position.x);
        vectorComponent.setY(camera.position.y);
        ((DimensionComponent) ComponentMappers.dimensions.get(entity)).setSize(size, size);
    }

    @Override
    public Screen createNext(final Screen next) {
        // Ignores next and returns itself; the back button always leads to the menu.
        return this;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void setUp() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(final int width, final int height) {
        // A width of 0 keeps the previous size; otherwise the height scales by integer division,
        // so 1080x1920 gives 800x1422.
        if (width == 0) return;
        super.resize(800, 800 * height / width);
        camera.up.set(0f, 1f, 0f);
        camera.direction.set(0f, 0f, -1f);
        // A camera at (w/2, -h/2) shows world x from 0 to w and y from 0 down to -h.
        camera.position.y = -camera.viewportHeight / 2f;
        camera.position.x = camera.viewportWidth / 2f;
        camera.update();
    }

    @Override
    public void resume() {

    }
}
