/*
 * Draws every positioned entity each frame, choosing a Renderer for each by the components it
 * carries and batching consecutive entities that share a renderer type. When the system joins the
 * engine, existing entities get a ReferenceComponent naming their renderer, and a listener is
 * registered for the family. update clears the screen, applies world-camera projections and walks
 * the entities in sorted order, beginning and ending renderers as the type changes. World entities
 * come first, then screen-space ones, at which point the projection switches once to the UI
 * camera.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityFamilies;
import app.expression.Renderer;
import app.component.ReferenceComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.systems.SortedIteratingSystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class RenderSystem extends SortedIteratingSystem {
  private final Renderer noopRenderer = new NoopRenderer(this);
  private final Renderer ninePatchRenderer = new NinePatchRenderer(this);
  private final Renderer labelRenderer = new LabelRenderer(this);
  private final Renderer textureRegionRenderer = new TextureRegionRenderer(this);
  private final Renderer rectRenderer = new RectRenderer(this);
  private final Renderer tilemapRenderer = new TilemapRenderer(this);
  private final Renderer splitBarRenderer = new SplitBarRenderer(this);
  private final Renderer shaderRenderer = new ShaderRenderer(this);
  private final Renderer overlayRenderer = new OverlayRenderer(this);
  private final Renderer spriteRenderer = new SpriteRenderer(this);
  private final EntityListener entityListener = new RenderSystemListener(this);
  /**
   * Renderer that last received an entity. It is reset to the no-op renderer each frame, so the
   * first real renderer's begin is preceded by a harmless end.
   */
  private Renderer currentState;
  /**
   * Set once per frame, when the first screen-space entity switches the projection to the UI
   * camera.
   */
  private boolean cameraUpdated;
  private OrthographicCamera camera;
  OrthographicCamera worldCamera;
  SpriteBatch batch;
  final ShapeRenderer shapeRenderer;
  ShaderProgram shader;

  public RenderSystem(final OrthographicCamera worldCamera) {
    // Screen-space entities sort after the others, then by descending z
    super(EntityFamilies.VECTORS, (final Entity e1, final Entity e2) -> {
      // Worked cases: if e1 is screen-space and e2 is not, the result is 2 plus at most ±1, always
      // positive, so e1 goes later. If both are in the same space with z1 = 5 and z2 = 3, the
      // result is signum(-2) = -1, so e1 draws first. The factor 2 lets the screen-space term
      // outweigh the depth term.
      final float sign1 = (ComponentMappers.screenSpace.get(e1) == null ? 0 : 1)
          - (ComponentMappers.screenSpace.get(e2) == null ? 0 : 1);
      final float sign2 = ComponentMappers.vector.get(e2).getZ() - ComponentMappers.vector.get(e1).getZ();
      return (int) (Math.signum(sign1) * 2 + Math.signum(sign2));
    });
    this.worldCamera = worldCamera;
    batch = new SpriteBatch();
    batch.setProjectionMatrix(worldCamera.combined);
    shapeRenderer = new ShapeRenderer();
    shapeRenderer.setProjectionMatrix(worldCamera.combined);

    final String vertexShader =
        "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_projTrans;\n" +
            "uniform mat4 u_meshTrans;\n" +
            "varying vec2 v_texCoords;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   v_texCoords = a_texCoord0;\n" +
            "   gl_Position =  u_projTrans * u_meshTrans * a_position;\n" +
            "}\n";
    final String fragmentShader =
        "#ifdef GL_ES\n" +
            "#define LOWP lowp\n" +
            "precision mediump float;\n" +
            "#else\n" +
            "#define LOWP \n" +
            "#endif\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" + "void main()\n" +
            "{\n" +
            "  gl_FragColor = texture2D(u_texture, v_texCoords);\n" +
            "}";
    shader = new ShaderProgram(vertexShader, fragmentShader);
    // A failed compile stops construction with the GLSL log in the exception message.
    if (!shader.isCompiled()) {
      throw new IllegalArgumentException(new StringBuilder("Error compiling shader: ")
          .append(shader.getLog()).toString());
    }

  }

  /**
   * Checks components in a fixed priority, so an entity with both a shader and a region gets the
   * shader renderer. An entity matching none gets no ReferenceComponent, and processEntity skips
   * it.
   */
  public void attachState(final Entity e) {
    final ReferenceComponent s;
    if (ComponentMappers.shader.get(e) != null) {
      s = new ReferenceComponent(shaderRenderer);
    } else if (ComponentMappers.region.get(e) != null) {
      s = new ReferenceComponent(textureRegionRenderer);
    } else if (ComponentMappers.overlay.get(e) != null) {
      s = new ReferenceComponent(overlayRenderer);
    } else if (ComponentMappers.rect.get(e) != null) {
      s = new ReferenceComponent(rectRenderer);
    } else if (ComponentMappers.label.get(e) != null) {
      s = new ReferenceComponent(labelRenderer);
    } else if (ComponentMappers.splitBar.get(e) != null) {
      s = new ReferenceComponent(splitBarRenderer);
    } else if (ComponentMappers.tilemap.get(e) != null) {
      s = new ReferenceComponent(tilemapRenderer);
    } else if (ComponentMappers.sprite.get(e) != null) {
      s = new ReferenceComponent(spriteRenderer);
    } else if (ComponentMappers.ninePatch.get(e) != null) {
      s = new ReferenceComponent(ninePatchRenderer);
    } else {
      return;
    }
    e.add(s);
  }

  public void setWorldCamera(final OrthographicCamera worldCamera) {
    this.worldCamera = worldCamera;
  }

  public void setCamera(final OrthographicCamera worldCamera) {
    setWorldCamera(worldCamera);
  }

  @Override
  public void addedToEngine(final Engine engine) {
    super.addedToEngine(engine);
    engine.addEntityListener(EntityFamilies.VECTORS, entityListener);
    // Entities already in the family are given their renderer now.
    final ImmutableArray<Entity> list = engine.getEntitiesFor(EntityFamilies.VECTORS);
    for (int i = 0; i < list.size(); i++) {
      attachState(list.get(i));
    }
  }

  public void detachState(final Entity e) {
    e.remove(ReferenceComponent.class);
  }

  public void setUiCamera(final OrthographicCamera camera) {
    this.camera = camera;
  }

  public void bindLifecycle(final OrthographicCamera camera) {
    setUiCamera(camera);
  }

  @Override
  protected void processEntity(final Entity entity, final float deltaTime) {
    // Sorting puts screen-space entities last, so the first one marks the switch to UI projection.
    // Ending and restarting the current renderer makes later draws use the new matrices. Without a
    // UI camera, screen-space entities keep the world projection.
    if (!cameraUpdated && ComponentMappers.screenSpace.get(entity) != null && camera != null) {
      camera.update();
      batch.setProjectionMatrix(camera.combined);
      shapeRenderer.setProjectionMatrix(camera.combined);
      cameraUpdated = true;
      currentState.end();
      currentState.begin();
    }

    final ReferenceComponent nsc = ComponentMappers.reference.get(entity);
    if (nsc != null) {
      final Renderer renderer = nsc.getTarget();
      // Only a change of renderer type ends the previous renderer and begins the next, so a run of
      // same-type entities shares one begin/end pair.
      if (currentState.getType() != renderer.getType()) {
        currentState.end();
        renderer.begin();
      }
      // Hidden entities still take part in the renderer switch but are not drawn.
      if (ComponentMappers.hidden.get(entity) == null) {
        renderer.add(entity);
      }
      currentState = renderer;
    }
  }

  @Override
  public void removedFromEngine(final Engine engine) {
    super.removedFromEngine(engine);
    engine.removeEntityListener(entityListener);
  }

  @Override
  public void update(final float deltaTime) {
    // The world camera is reapplied every frame because processEntity may have left the UI
    // camera's projection on the batch and shape renderer.
    cameraUpdated = false;
    Gdx.gl.glClearColor(0, 0, 0, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    worldCamera.update();
    batch.setProjectionMatrix(worldCamera.combined);
    shapeRenderer.setProjectionMatrix(worldCamera.combined);
    currentState = noopRenderer;
    super.update(deltaTime);
    // Ends the renderer still open after the last entity; with no drawable entities, this ends the
    // no-op renderer.
    currentState.end();
  }
}
