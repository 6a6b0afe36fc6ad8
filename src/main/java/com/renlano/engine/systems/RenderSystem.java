package com.renlano.engine.systems;

import D1.Game;

import V0.Components;
import V0.Families;
import V0.RenderMode;

import X0.RenderModeComponent;

import a1.RenderOrder;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import t1.Intrinsics;

/**
 * Draws every renderable entity in RenderOrder sort order. A renderer is begun or ended only when
 * the order() of the current RenderMode changes, so neighbouring entities whose modes share an
 * order are drawn within one begin/end span.
 */
public final class RenderSystem extends SortedIteratingSystem {
    public static final RenderSystem$Companion companion = new RenderSystem$Companion(null);
    private OrthographicCamera overrideCamera;
    private RenderMode previousMode;
    private boolean cameraApplied;
    private OrthographicCamera camera;
    private final ShapeRenderer shapeRenderer;
    private final SpriteBatch spriteBatch;
    private final ShaderProgram shaderProgram;
    private final RenderSystem$NONE$1 noneMode;
    private final RenderSystem$NINEPATCH$1 ninePatchMode;
    private final RenderSystem$FONT$1 fontMode;
    private final RenderSystem$TEXTURE$1 textureMode;
    private final RenderSystem$RECTANGLE$1 rectangleMode;
    private final RenderSystem$TILEMAP$1 tilemapMode;
    private final RenderSystem$PROGRESS$1 progressMode;
    private final RenderSystem$MESH$1 meshMode;
    private final RenderSystem$SHAPE$1 shapeMode;
    private final RenderSystem$TILED_DRAWABLE$1 tiledDrawableMode;
    private final RenderSystem$listener$1 entityListener;

    public RenderSystem(
        OrthographicCamera camera
    ) {
        // Entities are visited sorted by RenderOrder.comparator. Switches are only saved when
        // modes with the same order() end up next to each other in that sort.
        super(Families.instance.renderable(), RenderOrder.comparator);
        Intrinsics.checkNotNullParameter(camera, "camera");
        this.camera = camera;
        ShapeRenderer renderer = new ShapeRenderer();

        // Both renderers get a projection here so they work before the first update. update() sets
        // it again every frame.
        renderer.setProjectionMatrix(this.camera.combined);

        this.shapeRenderer = renderer;
        SpriteBatch batch = new SpriteBatch();

        batch.setProjectionMatrix(this.camera.combined);

        this.spriteBatch = batch;
        ShaderProgram program = new ShaderProgram("attribute vec4 a_position;\n                attribute vec2 a_texCoord0;\n                uniform mat4 u_projTrans;\n                uniform mat4 u_meshTrans;\n                varying vec2 v_texCoords;\n                \n                void main()\n                {\n                   v_texCoords = a_texCoord0;\n                   gl_Position =  u_projTrans * u_meshTrans * a_position;\n                }",
                "#ifdef GL_ES\n                #define LOWP lowp\n                precision mediump float;\n                #else\n                #define LOWP \n                #endif\n                varying vec2 v_texCoords;\n                uniform sampler2D u_texture;\n                void main()\n                {\n                  gl_FragColor = texture2D(u_texture, v_texCoords);\n                }");


        // If the shader fails to compile, construction fails and the GL log is in the message, so
        // nothing fails later at draw time.
        if (!program.isCompiled()) {
            String message = "Error compiling shader: " + program.getLog();

            throw new IllegalArgumentException(message.toString());
        }

        this.shaderProgram = program;
        this.noneMode = new RenderSystem$NONE$1();
        this.ninePatchMode = new RenderSystem$NINEPATCH$1(this);
        this.fontMode = new RenderSystem$FONT$1(this);
        this.textureMode = new RenderSystem$TEXTURE$1(this);
        this.rectangleMode = new RenderSystem$RECTANGLE$1(this);
        this.tilemapMode = new RenderSystem$TILEMAP$1(this);
        this.progressMode = new RenderSystem$PROGRESS$1(this);
        this.meshMode = new RenderSystem$MESH$1(this);
        this.shapeMode = new RenderSystem$SHAPE$1(this);
        this.tiledDrawableMode = new RenderSystem$TILED_DRAWABLE$1(this);
        this.entityListener = new RenderSystem$listener$1(this);
    }

    /**
     * Picks one mode, from the first component found in this priority: mesh tag, sprite, shape,
     * rectangle tag, text, progress, renderer, tiled drawable, nine-patch. An entity with none of
     * these gets no RenderModeComponent, and processEntity skips it. Ashley's add replaces a
     * component of the same class, so calling this again replaces the mode.
     */
    public final void attachRenderMode(Entity entity) {
        RenderModeComponent modeComponent;
        Intrinsics.checkNotNullParameter(entity, "entity");

        Game game = Components.game;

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
            if (Components.ninePatch().get(entity) == null) {
                return;
            }
            modeComponent = new RenderModeComponent(this.ninePatchMode);
        }
        entity.add(modeComponent);
    }

    @Override
    protected final void processEntity(Entity entity, float deltaTime) {
        Intrinsics.checkNotNullParameter(entity, "entity");

        // At most once per frame, the first entity with a camera component switches both renderers
        // to the override camera, if one is set. This lasts for the rest of the frame.
        // previousMode is never null here, because update() sets it before any entity is
        // processed.
        if (!this.cameraApplied) {
            Game game = Components.game;

            if (Components.camera().get(entity) != null && overrideCamera != null) {
                overrideCamera.update();

                spriteBatch.setProjectionMatrix(overrideCamera.combined);
                shapeRenderer.setProjectionMatrix(overrideCamera.combined);

                this.cameraApplied = true;

                // Restarting the current mode flushes what was drawn under the old projection, and
                // the renderer begins again under the new one.
                previousMode.end();
                previousMode.begin();
            }
        }

        Game game = Components.game;

        RenderModeComponent modeComponent = Components.renderMode().get(entity);
        // Entities without a mode are skipped and leave previousMode unchanged.
        if (modeComponent == null) {
            return;
        }

        RenderMode mode = modeComponent.mode();

        // Modes are compared by order(), not by identity. Texture, font, nine-patch and tiled
        // drawable all return 1 and share the SpriteBatch. Rectangle, progress and shape return 2
        // and share the ShapeRenderer.
        if (previousMode.order() != mode.order()) {
            previousMode.end();

            mode.begin();
        }

        // A hidden entity still switches the active mode, which keeps begin/end paired. Only its
        // draw is skipped.
        if (Components.hidden().get(entity) == null) {
            mode.draw(entity);
        }

        this.previousMode = mode;
    }

    /**
     * These static accessors give the mode classes the renderers and camera owned by this system.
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

    @Override
    public final void addedToEngine(Engine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        super.addedToEngine(engine);
        Families families = Families.instance;
        // The listener covers entities added later. The loop below attaches modes to entities
        // already in the engine, because the listener is not called for those.
        engine.addEntityListener(families.renderable(), this.entityListener);

        final ImmutableArray<Entity> entities = engine.getEntitiesFor(families.renderable());

        for (int i = 0, e = entities.size(); i < e; i++) {
            Entity entity = entities.get(i);
            Intrinsics.checkNotNullExpressionValue(entity, "e[i]");

            attachRenderMode(entity);
        }
    }

    @Override
    public final void update(float deltaTime) {
        // Cleared every frame so the override camera can be applied again.
        this.cameraApplied = false;

        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The main camera is applied every frame, which undoes an override from the previous
        // frame.
        camera.update();

        spriteBatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);

        // NONE has empty begin/end and order 3, which no other mode uses. The first drawn entity
        // therefore always begins its own mode, and ending NONE does nothing.
        this.previousMode = this.noneMode;

        super.update(deltaTime);

        // Closes whatever mode the last entity left open.
        previousMode.end();
    }

    @Override
    public final void removedFromEngine(Engine engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");

        super.removedFromEngine(engine);
        // RenderModeComponents already on entities are left in place.
        engine.removeEntityListener(this.entityListener);
    }

    /**
     * Takes effect at the next update. The tilemap mode also uses this camera for its view.
     */
    public final void setCamera(OrthographicCamera camera) {
        Intrinsics.checkNotNullParameter(camera, "camera");

        this.camera = camera;
    }

    /**
     * Passing null turns the override off.
     */
    public final void setOverrideCamera(OrthographicCamera camera) {
        overrideCamera = camera;
    }
}
