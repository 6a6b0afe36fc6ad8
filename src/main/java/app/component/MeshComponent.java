/*
 * Wraps a Mesh and renders it with the given shader and primitive type; setMesh must be called
 * before render.
 */
package app.component;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class MeshComponent implements Component {
    private Mesh mesh;

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    public void render(ShaderProgram sp, int pt) {
        mesh.render(sp, pt);
    }
}
