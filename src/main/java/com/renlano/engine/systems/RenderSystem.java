/*
 * Draws every renderable entity once per frame with libGDX, on top of the Ashley entity engine.
 * Each entity gets a RenderModeComponent that points at one of the nested mode objects, chosen
 * once from the components it carries. `update` clears the screen and sets up the camera, then
 * walks the entities in the order the comparator sorts them. Each mode reports an `order` number,
 * and a mode's `begin` only runs when that number differs from the previous entity's, so
 * consecutive entities with the same number share one open sprite batch, shape batch or shader.
 * The last mode that was begun is closed after the walk. All modes draw through the one
 * SpriteBatch, ShapeRenderer and ShaderProgram owned by the system.
 */
package com.renlano.engine.systems;

import D1.Game;

import V0.Assets;
import V0.Components;
import V0.DefaultMarker;
import V0.Families;
import V0.RenderMode;

import X0.Bounds;
import X0.MeshComponent;
import X0.NinePatchComponent;
import X0.PositionComponent;
import X0.ProgressComponent;
import X0.RenderModeComponent;
import X0.RendererComponent;
import X0.RotationComponent;
import X0.ScaleComponent;
import X0.ShapeComponent;
import X0.SpriteComponent;
import X0.TextComponent;
import X0.TiledDrawableComponent;

import a1.RenderOrder;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapRenderer;
import com.badlogic.gdx.math.Matrix4;

import java.util.Objects;

import t1.Intrinsics;

public final class RenderSystem extends SortedIteratingSystem {
    public static final Companion companion = new Companion(null);
    /**
     * Camera that takes over the projection partway through a frame, starting at the first entity
     * with a camera component; null leaves the main camera in use for the whole frame.
     */
    private OrthographicCamera overrideCamera;
    /**
     * Mode whose `begin` ran most recently and which is still open; `update` resets it to the
     * no-op mode before each walk.
     */
    private RenderMode previousMode;
    /**
     * Set once the override camera has been applied in the current frame, so it is applied at most
     * once per `update`.
     */
    private boolean cameraApplied;
    /**
     * Main camera; `update` refreshes it and loads its combined matrix into both renderers every
     * frame.
     */
    private OrthographicCamera camera;
    /**
     * These three renderers are shared by every mode; at most one of them is between `begin` and
     * `end` at any time during a frame.
     */
    private final ShapeRenderer shapeRenderer;
    private final SpriteBatch spriteBatch;
    private final ShaderProgram shaderProgram;
    /**
     * One instance of each mode, shared by every entity that uses it, so the mode objects must
     * hold no per-entity state beyond reusable scratch objects.
     */
    private final NoneMode noneMode;
    private final NinePatchMode ninePatchMode;
    private final FontMode fontMode;
    private final TextureMode textureMode;
    private final RectangleMode rectangleMode;
    private final TilemapMode tilemapMode;
    private final ProgressMode progressMode;
    private final MeshMode meshMode;
    private final ShapeMode shapeMode;
    private final TiledDrawableMode tiledDrawableMode;
    /**
     * Keeps render modes in step with entities that join or leave the renderable family after this
     * system is added.
     */
    private final ModeListener entityListener;

    public RenderSystem(
        OrthographicCamera camera
    ) {
        super(Families.instance.renderable(), RenderOrder.comparator);
        Intrinsics.checkNotNullParameter(camera, "camera");
        this.camera = camera;
        ShapeRenderer renderer = new ShapeRenderer();

        // The projection set here only covers use before the first `update`, which sets it again
        // from the current camera.
        renderer.setProjectionMatrix(this.camera.combined);

        this.shapeRenderer = renderer;
        SpriteBatch batch = new SpriteBatch();

        batch.setProjectionMatrix(this.camera.combined);

        this.spriteBatch = batch;
        // The vertex shader multiplies the camera's `u_projTrans` by a per-mesh `u_meshTrans`, so
        // mesh vertices are placed by both matrices; the fragment shader only samples `u_texture`.
        ShaderProgram program = new ShaderProgram("attribute vec4 a_position;\n                attribute vec2 a_texCoord0;\n                uniform mat4 u_projTrans;\n                uniform mat4 u_meshTrans;\n                varying vec2 v_texCoords;\n                \n                void main()\n                {\n                   v_texCoords = a_texCoord0;\n                   gl_Position =  u_projTrans * u_meshTrans * a_position;\n                }",
                "#ifdef GL_ES\n                #define LOWP lowp\n                precision mediump float;\n                #else\n                #define LOWP \n                #endif\n                varying vec2 v_texCoords;\n                uniform sampler2D u_texture;\n                void main()\n                {\n                  gl_FragColor = texture2D(u_texture, v_texCoords);\n                }");


        // A shader that fails to compile makes construction throw, with the GL compile log in the
        // message.
        if (!program.isCompiled()) {
            String message = "Error compiling shader: " + program.getLog();

            throw new IllegalArgumentException(message.toString());
        }

        this.shaderProgram = program;
        // Every mode except the no-op one keeps a reference back to this system, to reach its
        // renderers and camera through the static accessors.
        this.noneMode = new NoneMode();
        this.ninePatchMode = new NinePatchMode(this);
        this.fontMode = new FontMode(this);
        this.textureMode = new TextureMode(this);
        this.rectangleMode = new RectangleMode(this);
        this.tilemapMode = new TilemapMode(this);
        this.progressMode = new ProgressMode(this);
        this.meshMode = new MeshMode(this);
        this.shapeMode = new ShapeMode(this);
        this.tiledDrawableMode = new TiledDrawableMode(this);
        this.entityListener = new ModeListener(this);
    }

    /**
     * Picks a single mode from the components the entity carries, testing them in a fixed
     * priority. The first match wins, so an entity with both a sprite and text is drawn only as a
     * texture. Example: an entity with just a progress component and a nine-patch component gets
     * the progress mode.
     */
    public final void attachRenderMode(Entity entity) {
        RenderModeComponent modeComponent;
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;

        // A mesh entity is detected by its tag component, while a rectangle is detected by
        // `rectangleTag`; the rectangle mode later reads its colours from a separate rectangle
        // component.
        if (Components.meshTag().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.meshMode);
        } else if (Components.sprite().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.textureMode);
        } else if (Components.shape().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.shapeMode);
        } else if (Components.rectangleTag().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.rectangleMode);
        } else if (Components.text().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.fontMode);
        } else if (Components.progress().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.progressMode);
        } else if (Components.renderer().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.tilemapMode);
        } else if (Components.tiledDrawable().get(entity) != null) {
            modeComponent = new RenderModeComponent(this.tiledDrawableMode);
        } else {
            // With none of the nine components present, no mode is attached, and `processEntity`
            // then skips the entity every frame.
            if (Components.ninePatch().get(entity) == null) {
                return;
            }
            modeComponent = new RenderModeComponent(this.ninePatchMode);
        }
        // Ashley's `Entity.add` replaces any existing component of the same class, so running this
        // twice on one entity leaves only the newest mode.
        entity.add(modeComponent);
    }

    /**
     * Runs once per entity per frame, in sorted order. First it may switch to the override camera,
     * then it closes the previous mode if the order number changes, opens the new one and draws.
     * Example: texture, font, rectangle in that order opens the sprite batch once for the first
     * two, then ends it and begins the shape renderer.
     */
    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        // The camera switch is tested before the render-mode lookup, so an entity carrying only a
        // camera component still triggers it.
        if (!this.cameraApplied) {
            Game game = Components.game;

            // Only entities sorted after the first camera entity are drawn with the override
            // camera's matrix; entities before it keep the main camera's.
            if (Components.camera().get(entity) != null && overrideCamera != null) {
                overrideCamera.update();

                spriteBatch.setProjectionMatrix(overrideCamera.combined);
                shapeRenderer.setProjectionMatrix(overrideCamera.combined);

                this.cameraApplied = true;

                // Ending and restarting the open mode flushes what was batched under the old
                // matrix and starts a new batch under the new one. The ShapeRenderer only picks up
                // a changed projection matrix at `begin`, so without the restart shapes already in
                // progress would keep the old view.
                previousMode.end();
                previousMode.begin();
            }
        }

        Game game = Components.game;

        // Entities without a mode, for example those matching no known component, are skipped and
        // leave `previousMode` unchanged.
        RenderModeComponent modeComponent = Components.renderMode().get(entity);
        if (modeComponent == null) {
            return;
        }

        RenderMode mode = modeComponent.mode();

        // Modes are compared by their order number, not by identity. Two modes that return the
        // same number must share begin/end resources, because switching between them never calls
        // `end` or `begin`.
        if (previousMode.order() != mode.order()) {
            previousMode.end();

            mode.begin();
        }

        // A hidden entity still causes its mode to begin and still becomes `previousMode`, so the
        // open/close pairing stays correct; only the draw call is skipped.
        if (Components.hidden().get(entity) == null) {
            mode.draw(entity);
        }

        this.previousMode = mode;
    }

    /**
     * These static accessors let the nested mode classes reach the system's private renderers and
     * camera.
     */
    public static final SpriteBatch getSpriteBatch(RenderSystem system) {
        return system.spriteBatch;
    }

    public static final OrthographicCamera getCamera(RenderSystem system) {
        return system.camera;
    }

    public static final ShaderProgram getShaderProgram(RenderSystem system) {
        return system.shaderProgram;
    }

    public static final ShapeRenderer getShapeRenderer(RenderSystem system) {
        return system.shapeRenderer;
    }

    /**
     * The listener is registered before the loop so entities added later also get a mode. The loop
     * then covers entities that were already in the engine, which the listener never saw.
     */
    @Override
    public final void addedToEngine(Engine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        super.addedToEngine(engine);
        Families families = Families.instance;
        engine.addEntityListener(families.renderable(), this.entityListener);

        final ImmutableArray<Entity> entities = engine.getEntitiesFor(families.renderable());

        // The size is read once before the loop, which is fine because `attachRenderMode` only
        // adds a component and does not change the family's membership.
        for (int i = 0, e = entities.size(); i < e; i++) {
            Entity entity = entities.get(i);
            Intrinsics.checkNotNullExpressionValue(entity, "e[i]");

            attachRenderMode(entity);
        }
    }

    /**
     * Frame order matters here: reset the camera flag, clear, update the camera, load its matrix
     * into both renderers, start from the no-op mode, draw all entities, then close whatever mode
     * is still open.
     */
    @Override
    public final void update(float deltaTime) {
        // Resetting the flag lets the override camera be applied again in this frame.
        this.cameraApplied = false;

        // Clears the colour buffer to opaque black; the depth buffer is not cleared.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The main camera is updated and reapplied every frame, which also undoes an override
        // camera applied during the previous frame.
        camera.update();

        spriteBatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);

        // Starting from the no-op mode, whose order is 3, means the first drawn entity's mode gets
        // its `begin` through the usual order comparison, unless that mode also reports 3. Its
        // `end` does nothing.
        this.previousMode = this.noneMode;

        super.update(deltaTime);

        // Closes the batch or shader opened for the last entity. With no drawable entities this is
        // the no-op mode's empty `end`.
        previousMode.end();
    }

    /**
     * Only the listener is detached; RenderModeComponents already on entities stay in place.
     */
    @Override
    public final void removedFromEngine(Engine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        super.removedFromEngine(engine);
        engine.removeEntityListener(this.entityListener);
    }

    /**
     * The new camera takes effect at the next `update`, and the tilemap mode reads this field on
     * every draw.
     */
    public final void setCamera(OrthographicCamera camera) {
        Intrinsics.checkNotNullParameter(camera, "camera");

        this.camera = camera;
    }

    /**
     * Passing null turns the override off from the next frame on.
     */
    public final void setOverrideCamera(OrthographicCamera camera) {
        overrideCamera = camera;
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultMarker marker) {
            this();
        }
    }

    /**
     * Placeholder used as `previousMode` at the start of each frame; it opens nothing and draws
     * nothing.
     */
    private static final class NoneMode implements RenderMode {
        NoneMode() {
        }

        @Override
        public final int order() {
            // Order numbers group modes by the resource they open: 1 for the sprite batch, 2 for
            // the shape renderer, 4 for the shader, 5 for map renderers, and 3 for the
            // placeholder.
            return 3;
        }

        @Override
        public final void begin() {
        }

        @Override
        public final void end() {
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");
        }
    }

    /**
     * Draws a nine-patch centred on the entity's position and sized by its bounds, inside the
     * shared sprite batch.
     */
    private static final class NinePatchMode implements RenderMode {
        final RenderSystem renderSystem;

        @Override
        public final int order() {
            return 1;
        }

        /**
         * Every mode with order 1 begins and ends the same sprite batch, which is what lets them
         * share one open batch.
         */
        @Override
        public final void begin() {
            RenderSystem.getSpriteBatch(this.renderSystem).begin();
        }

        @Override
        public final void end() {
            RenderSystem.getSpriteBatch(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            final NinePatchComponent ninePatchComponent = Components.ninePatch().get(entity);
            // The nine-patch component is read without a null check; the null test only covers the
            // patch it holds.
            final NinePatch ninePatch = ninePatchComponent.patch();

            if (ninePatch == null) {
                return;
            }

            PositionComponent position = Components.position().get(entity);
            Bounds bounds = Components.bounds().get(entity);
            RotationComponent rotation = Components.rotation().get(entity);
            ScaleComponent scale = Components.scale().get(entity);

            // The position is the centre, so the corner sits half the bounds away, and the origin
            // at half the bounds makes rotation and scale pivot on that centre. Example: position
            // (100, 50) with bounds 40×20 draws from (80, 40) with origin (20, 10). A missing
            // scale or rotation component means scale 1 and angle 0.
            ninePatch.draw(RenderSystem.getSpriteBatch(this.renderSystem),
                    position.x() - bounds.width() / 2, position.y() - bounds.height() / 2,
                    bounds.width() / 2, bounds.height() / 2,
                    bounds.width(), bounds.height(),
                    scale != null ? scale.scaleX() : 1,
                    scale != null ? scale.scaleY() : 1,
                    rotation != null ? rotation.angle() : 0);
        }

        NinePatchMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }
    }

    /**
     * Draws the entity's text with a named font from the asset store, optionally centred on the
     * entity's position.
     */
    private static final class FontMode implements RenderMode {
        final RenderSystem renderSystem;

        FontMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;

            this.layout = new GlyphLayout();
        }

        @Override
        public final int order() {
            return 1;
        }

        @Override
        public final void begin() {
            RenderSystem.getSpriteBatch(this.renderSystem).begin();
        }

        @Override
        public final void end() {
            RenderSystem.getSpriteBatch(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            final TextComponent text = Components.text().get(entity);

            CharSequence sequence = text.text();
            Intrinsics.checkNotNull(sequence);

            // Empty text draws nothing; a null text fails the check just above instead.
            if (sequence.length() == 0) {
                return;
            }
            // Scales at or below 0.001 are skipped, and so is NaN, because the test is written as
            // "not greater than".
            if (!(text.scale() > 0.001f)) {
                return;
            }

            BitmapFont font = Assets.font(text.fontName());

            // The scale, and below it the colour, are set on the font object itself and remain on
            // it after this draw. A text with a null colour is drawn in whatever colour the font
            // last had.
            font.getData().setScale(text.scale());

            if (text.color() != null) {
                font.setColor(text.color());
            }

            PositionComponent position = Components.position().get(entity);
            float x = position.x();
            float y = position.y();

            // One layout is reused for every text this mode draws, which works because the mode
            // draws one entity at a time.
            this.layout.setText(font, text.text());

            // BitmapFont draws from the top-left of the text, so centring moves left by half the
            // width and up by half the height. Example: a layout of 80×20 at (100, 100) is drawn
            // at (60, 110).
            if (text.centered()) {
                x -= this.layout.width / 2f;
                y += this.layout.height / 2f;
            }

            font.draw(RenderSystem.getSpriteBatch(this.renderSystem), this.layout, x, y);
        }

        /**
         * Scratch layout, refilled on every draw.
         */
        private GlyphLayout layout;
    }

    /**
     * Draws the entity's texture region centred on its position and sized by its bounds, with
     * scale and rotation.
     */
    private static final class TextureMode implements RenderMode {
        final RenderSystem renderSystem;

        @Override
        public final int order() {
            return 1;
        }

        @Override
        public final void begin() {
            RenderSystem.getSpriteBatch(this.renderSystem).begin();
        }

        @Override
        public final void end() {
            RenderSystem.getSpriteBatch(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            PositionComponent position = Components.position().get(entity);
            Bounds bounds = Components.bounds().get(entity);
            final SpriteComponent spriteComponent = Components.sprite().get(entity);
            RotationComponent rotation = Components.rotation().get(entity);
            ScaleComponent scale = Components.scale().get(entity);

            // The sprite and its region may both be null; in either case nothing is drawn.
            // Position and bounds have no such check.
            if (spriteComponent == null) {
                return;
            }

            final TextureRegion region = spriteComponent.region();

            if (region == null) {
                return;
            }

            if (region instanceof TextureAtlas.AtlasRegion) {
                // Account for whitespace trimmed from the packed region
                TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;

                // For trimmed atlas regions, the offset and packed size are scaled from the
                // region's original size to the bounds. Example: original 64×64, packed 48×40,
                // offset (8, 12), bounds 32×32 at (100, 100) gives a corner of (88, 90) and a size
                // of 24×20.
                RenderSystem.getSpriteBatch(this.renderSystem).draw(
                        region,
                        position.x() - bounds.width() / 2 + bounds.width() * atlasRegion.offsetX / atlasRegion.originalWidth,
                        position.y() - bounds.height() / 2 + bounds.height() * atlasRegion.offsetY / atlasRegion.originalHeight,
                        bounds.width() / 2, bounds.height() / 2,
                        bounds.width() * atlasRegion.packedWidth / atlasRegion.originalWidth,
                        bounds.height() * atlasRegion.packedHeight / atlasRegion.originalHeight,
                        scale != null ? scale.scaleX() : 1,
                        scale != null ? scale.scaleY() : 1,
                        rotation != null ? rotation.angle() : 0
                );
            } else {
                // A plain region fills the bounds, centred on the position, the same way as the
                // nine-patch mode.
                RenderSystem.getSpriteBatch(this.renderSystem).draw(
                        region,
                        position.x() - bounds.width() / 2, position.y() - bounds.height() / 2,
                        bounds.width() / 2, bounds.height() / 2,
                        bounds.width(), bounds.height(),
                        scale != null ? scale.scaleX() : 1,
                        scale != null ? scale.scaleY() : 1,
                        rotation != null ? rotation.angle() : 0
                );
            }
        }

        TextureMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }
    }

    /**
     * Fills a rectangle centred on the entity's position, with one colour per corner, through the
     * shared ShapeRenderer.
     */
    private static final class RectangleMode implements RenderMode {
        final RenderSystem renderSystem;

        RectangleMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final int order() {
            return 2;
        }

        @Override
        public final void begin() {
            // Auto shape type lets `begin` run without a shape type and lets `draw` switch types
            // with `set` inside one batch. The modes with order 2 rely on this to share one open
            // renderer.
            RenderSystem.getShapeRenderer(this.renderSystem).setAutoShapeType(true);
            RenderSystem.getShapeRenderer(this.renderSystem).begin();

            // Alpha blending is enabled after the renderer begins, so translucent corner colours
            // blend with what is already drawn; `end` does not turn it off.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public final void end() {
            RenderSystem.getShapeRenderer(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;

            if (Components.rectangleTag().get(entity) == null) {
                return;
            }

            // The colours array must hold at least four entries; libGDX uses them as the
            // bottom-left, bottom-right, top-right and top-left corners.
            final Color[] colors = Components.rectangle().get(entity).colors();

            PositionComponent position = Components.position().get(entity);
            Bounds bounds = Components.bounds().get(entity);
            RotationComponent rotation = Components.rotation().get(entity);
            ScaleComponent scale = Components.scale().get(entity);

            // The shape type is set again for each rectangle because a shape component drawn in
            // the same open batch may have switched it.
            RenderSystem.getShapeRenderer(this.renderSystem).set(ShapeRenderer.ShapeType.Filled);
            RenderSystem.getShapeRenderer(this.renderSystem).rect(
                    position.x() - bounds.width() / 2,
                    position.y() - bounds.height() / 2,
                    bounds.width() / 2, bounds.height() / 2,
                    bounds.width(), bounds.height(),
                    scale != null ? scale.scaleX() : 1,
                    scale != null ? scale.scaleY() : 1,
                    rotation != null ? rotation.angle() : 0,
                    colors[0], colors[1], colors[2], colors[3]
            );
        }
    }

    /**
     * Renders a tile map through the map renderer stored on the entity; it needs no shared batch.
     */
    private static final class TilemapMode implements RenderMode {
        final RenderSystem renderSystem;

        TilemapMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final int order() {
            // A distinct order means any open sprite or shape batch is ended before the map
            // renderer draws, since begin and end here do nothing.
            return 5;
        }

        /**
         * Empty because the map renderer manages its own batching inside `render`.
         */
        @Override
        public final void begin() {
        }

        @Override
        public final void end() {
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;

            RendererComponent renderer = Components.renderer().get(entity);
            MapRenderer mapRenderer = renderer.renderer();
            Intrinsics.checkNotNull(mapRenderer);

            // The view comes from the system's `camera` field, so this mode does not follow the
            // override camera.
            mapRenderer.setView(RenderSystem.getCamera(this.renderSystem));

            MapRenderer setup = renderer.renderer();
            Intrinsics.checkNotNull(setup);
            setup.render();
        }
    }

    /**
     * Draws a horizontal progress bar as two filled rectangles: a foreground for the completed
     * part and a background for the rest.
     */
    private static final class ProgressMode implements RenderMode {
        final RenderSystem renderSystem;

        ProgressMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final int order() {
            // Shares order 2 with the rectangle and shape modes, so bars drawn next to those stay
            // in one ShapeRenderer batch.
            return 2;
        }

        @Override
        public final void begin() {
            RenderSystem.getShapeRenderer(this.renderSystem).setAutoShapeType(true);
            RenderSystem.getShapeRenderer(this.renderSystem).begin();

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public final void end() {
            RenderSystem.getShapeRenderer(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            // The progress, position and bounds components are read without null checks, so an
            // entity reaching this mode needs all three.
            final ProgressComponent progress = Components.progress().get(entity);
            PositionComponent position = Components.position().get(entity);
            Bounds bounds = Components.bounds().get(entity);
            RotationComponent rotation = Components.rotation().get(entity);
            ScaleComponent scale = Components.scale().get(entity);

            RenderSystem.getShapeRenderer(this.renderSystem).set(ShapeRenderer.ShapeType.Filled);
            // Unlike the rectangle mode, position is the bottom-left corner here. The foreground is
            // progress times the width, and the background starts where it ends. Example: width 200
            // and progress 0.25 give a 50-wide foreground at x and a 150-wide background at x + 50.
            // Progress is not clamped, so a value outside 0..1 gives one of the two rectangles a
            // negative width. The background's origin is moved back as far as it starts on, so both
            // rectangles turn and scale about one point.
            RenderSystem.getShapeRenderer(this.renderSystem).rect(
                    position.x(),
                    position.y(),
                    bounds.width() / 2,
                    bounds.height() / 2,
                    progress.progress() * bounds.width(),
                    bounds.height(),
                    scale != null ? scale.scaleX() : 1f,
                    scale != null ? scale.scaleY() : 1f,
                    rotation != null ? rotation.angle() : 0f,
                    progress.foregroundColor(),
                    progress.foregroundColor(),
                    progress.foregroundColor(),
                    progress.foregroundColor()
            );
            RenderSystem.getShapeRenderer(this.renderSystem).rect(
                    position.x() + (progress.progress() * bounds.width()),
                    position.y(),
                    bounds.width() / 2 - progress.progress() * bounds.width(),
                    bounds.height() / 2,
                    (1 - progress.progress()) * bounds.width(),
                    bounds.height(),
                    scale != null ? scale.scaleX() : 1f,
                    scale != null ? scale.scaleY() : 1f,
                    rotation != null ? rotation.angle() : 0f,
                    progress.backgroundColor(),
                    progress.backgroundColor(),
                    progress.backgroundColor(),
                    progress.backgroundColor()
            );
        }
    }

    /**
     * Draws mesh entities with the system's shader program, which stays bound between `begin` and
     * `end`.
     */
    private static final class MeshMode implements RenderMode {
        final RenderSystem renderSystem;

        MeshMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;

            new Matrix4();
        }

        @Override
        public final int order() {
            // Order 4 stands alone, so the shader is bound only for runs of consecutive mesh
            // entities.
            return 4;
        }

        @Override
        public final void begin() {
            // Binding the program here means every mesh drawn until `end` uses the projection and
            // mesh-matrix shader from the constructor.
            RenderSystem.getShaderProgram(this.renderSystem).begin();
        }

        @Override
        public final void end() {
            RenderSystem.getShaderProgram(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;

            if (Components.meshTag().get(entity) == null) {
                return;
            }

            // The repeat wrap parameters apply to whatever 2D texture is bound when this runs.
            Gdx.gl.glEnable(GL20.GL_TEXTURE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);

            final MeshComponent mesh = Components.mesh().get(entity);
            Objects.requireNonNull(mesh);
            // Mesh drawing always ends with a NullPointerException here
            throw null;
        }
    }

    /**
     * Lets a shape component draw itself into the shared ShapeRenderer, which is already begun
     * with auto shape type on.
     */
    private static final class ShapeMode implements RenderMode {
        ShapeMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final int order() {
            return 2;
        }

        @Override
        public final void begin() {
            RenderSystem.getShapeRenderer(this.renderSystem).setAutoShapeType(true);
            RenderSystem.getShapeRenderer(this.renderSystem).begin();

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }

        @Override
        public final void end() {
            RenderSystem.getShapeRenderer(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            // The component picks its own shape type through `set`; the rectangle and progress
            // modes set Filled again before each of their draws.
            if (Components.shape().get(entity) == null) {
                return;
            }

            ((ShapeComponent) Components.shape().get(entity)).draw(RenderSystem.getShapeRenderer(this.renderSystem));
        }

        final RenderSystem renderSystem;
    }

    /**
     * Draws a tiled drawable over the entity's bounds inside the shared sprite batch.
     */
    private static final class TiledDrawableMode implements RenderMode {
        final RenderSystem renderSystem;

        TiledDrawableMode(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final int order() {
            return 1;
        }

        @Override
        public final void begin() {
            // Shares order 1 with the texture, font and nine-patch modes, so all four draw into
            // one open batch.
            RenderSystem.getSpriteBatch(this.renderSystem).begin();
        }

        @Override
        public final void end() {
            RenderSystem.getSpriteBatch(this.renderSystem).end();
        }

        @Override
        public final void draw(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            Game game = Components.game;
            final TiledDrawableComponent tiledDrawable = Components.tiledDrawable().get(entity);

            if (tiledDrawable.drawable() == null) {
                return;
            }

            PositionComponent position = Components.position().get(entity);
            Bounds bounds = Components.bounds().get(entity);

            // Here the position is the bottom-left corner, unlike the texture and nine-patch
            // modes, which centre on it. No scale or rotation is applied.
            tiledDrawable.drawable().draw(RenderSystem.getSpriteBatch(this.renderSystem), position.x(), position.y(), bounds.width(), bounds.height());
        }
    }

    /**
     * Listens on the renderable family for the system: it attaches a mode when an entity joins and
     * strips it when the entity leaves.
     */
    private static final class ModeListener implements EntityListener {
        final RenderSystem renderSystem;

        ModeListener(RenderSystem renderSystem) {
            this.renderSystem = renderSystem;
        }

        @Override
        public final void entityAdded(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            // Runs the same selection as `addedToEngine`, so late and early entities get modes the
            // same way.
            renderSystem.attachRenderMode(entity);
        }

        @Override
        public final void entityRemoved(Entity entity) {
            Intrinsics.checkNotNullParameter(entity, "entity");

            // Removing the mode component means that if the entity later joins again, it goes
            // through selection afresh.
            entity.remove(RenderModeComponent.class);
        }
    }
}
