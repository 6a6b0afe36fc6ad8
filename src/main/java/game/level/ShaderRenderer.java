/*
 * Renders textured meshes with the render system's shared shader. The begin method binds the
 * shader, add draws one mesh moved to the entity position, and end unbinds it.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.Renderer;
import app.expression.RendererType;
import app.component.MeshComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

class ShaderRenderer implements Renderer {
    final RenderSystem system;
    /**
     * One matrix is reused for every mesh and reset on each add.
     */
    private Matrix4 transform;

    ShaderRenderer(RenderSystem system) {
        this.system = system;
        this.transform = new Matrix4();
    }

    @Override
    public RendererType getType() {
        return RendererType.SHADER_PROGRAM;
    }

    @Override
    public void add(Entity entity) {
        // Entities without a mesh are skipped; those with one also need texture and position
        // components.
        MeshComponent meshComponent = ComponentMappers.mesh.get(entity);
        if (meshComponent != null) {
            Gdx.gl.glEnable(GL20.GL_TEXTURE);
            // The texture is bound first, so the repeat applies to it in both directions.
            ComponentMappers.texture.get(entity).getTexture().bind(0);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_REPEAT);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_REPEAT);
            VectorComponent vectorComponent = ComponentMappers.vector.get(entity);
            // Translation only: a mesh here is neither rotated nor scaled.
            this.transform.setToTranslation(vectorComponent.getX(), vectorComponent.getY(), 0.0F);
            // Taking the batch's projection makes meshes line up with sprites drawn by the batch
            // through the same camera.
            this.system.shader.setUniformMatrix("u_projTrans", this.system.batch.getProjectionMatrix());
            this.system.shader.setUniformMatrix("u_meshTrans", this.transform);
            // Unit 0 matches the bind(0) above.
            this.system.shader.setUniformi("u_texture", 0);
            meshComponent.render(this.system.shader, GL20.GL_TRIANGLES);
        }
    }

    @Override
    public void begin() {
        // The shader must be bound before add sets its uniforms, so add works only between begin
        // and end.
        this.system.shader.begin();
    }

    @Override
    public void end() {
        this.system.shader.end();
    }
}
