/*
 * Animates a field of slowly spinning five-pointed stars over the screen. The constructor fixes
 * each star's size and its place as a fraction of the viewport. update turns the shared time into
 * ten outline vertices per star, scaled to the current viewport. draw fills and outlines the stars
 * from that cache, so it shows whatever the last update computed.
 */
package app.screens;

import app.component.Sequences;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

class WaveBubbles implements ScreenLayer {
    final float radius;
    final int count;
    final float[][] vertices;
    final float[] radii;
    final float[][] positions;
    final Color fillColor;
    final Color lineColor;
    float time;
    final BaseScreen screen;

    WaveBubbles(BaseScreen screen, int count, float radius, Color fillColor, Color lineColor) {
        this.screen = screen;
        this.count = count;
        this.radius = radius;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        // Rows stay zero until the first update, so a draw before it collapses every star onto the
        // origin.
        vertices = new float[count][20];
        radii = new float[count];
        positions = new float[count][2];
        time = 0;
        for (int j = 0; j < count; j++) {
            // Radii fall in [radius / 2, radius), so a radius of 20 gives values from 10 up to
            // just under 20.
            radii[j] = this.radius / 2 + (float) Math.random() * this.radius / 2;
            // Positions are viewport fractions in [0, 1), so the stars follow a resize without
            // being regenerated.
            positions[j][0] = (float) Math.random();
            positions[j][1] = (float) Math.random();
        }
    }

    @Override
    public void start(Entity entity) {
        Sequences.apply(this, entity);
    }

    @Override
    public void update(Entity entity, float delta) {
        // A quarter of delta is added per update and shared by all stars, so they all spin
        // together at the same rate.
        time += delta / 4;
        for (int i = 0; i < count; i++) {
            // Десять вершин звезды: чётные на полном радиусе, следующие за ними на половинном
            for (int j = 0; j < 20; j += 2) {
                // A star at (0.5, 0.25) in an 800 by 600 view with a radius of 16 centres on (400,
                // 150); its tips lie 16 away and its inner corners 8 away.
                vertices[i][j] = positions[i][0] * screen.camera.viewportWidth + (float) (Math.cos(time + j * (2 * Math.PI / 10) / 2) * radii[i]);
                vertices[i][j + 1] =
                      positions[i][1] * screen.camera.viewportHeight + (float) (Math.sin(time + j * (2 * Math.PI / 10) / 2) * radii[i]);
                // This extra step plus the loop's own makes j run 0, 4, 8, 12, 16, writing one tip
                // and one inner corner on each pass, 36 degrees apart.
                j += 2;
                vertices[i][j] = positions[i][0] * screen.camera.viewportWidth + (float) (Math.cos(time + j * (2 * Math.PI / 10) / 2) * radii[i] / 2);
                vertices[i][j + 1] =
                      positions[i][1] * screen.camera.viewportHeight + (float) (Math.sin(time + j * (2 * Math.PI / 10) / 2) * radii[i] / 2);
            }
        }
    }

    @Override
    public void draw(ShapeRenderer shapeRenderer) {
        for (int i = 0; i < count; i++) {
            shapeRenderer.setColor(fillColor);
            shapeRenderer.set(ShapeType.Filled);
            // Five tip triangles, each made of an inner corner, a tip and the next inner corner.
            shapeRenderer.triangle(
                  vertices[i][2],
                  vertices[i][3],
                  vertices[i][4],
                  vertices[i][5],
                  vertices[i][6],
                  vertices[i][7]);
            shapeRenderer.triangle(
                  vertices[i][6],
                  vertices[i][7],
                  vertices[i][8],
                  vertices[i][9],
                  vertices[i][10],
                  vertices[i][11]);
            shapeRenderer.triangle(
                  vertices[i][10],
                  vertices[i][11],
                  vertices[i][12],
                  vertices[i][13],
                  vertices[i][14],
                  vertices[i][15]);
            shapeRenderer.triangle(
                  vertices[i][14],
                  vertices[i][15],
                  vertices[i][16],
                  vertices[i][17],
                  vertices[i][18],
                  vertices[i][19]);
            shapeRenderer.triangle(
                  vertices[i][18],
                  vertices[i][19],
                  vertices[i][0],
                  vertices[i][1],
                  vertices[i][2],
                  vertices[i][3]);
            // Three triangles fanned from the inner corner at floats 6 and 7 fill the inner
            // pentagon that the tips leave open.
            shapeRenderer.triangle(
                  vertices[i][6],
                  vertices[i][7],
                  vertices[i][10],
                  vertices[i][11],
                  vertices[i][14],
                  vertices[i][15]);
            shapeRenderer.triangle(
                  vertices[i][6],
                  vertices[i][7],
                  vertices[i][14],
                  vertices[i][15],
                  vertices[i][18],
                  vertices[i][19]);
            shapeRenderer.triangle(
                  vertices[i][6],
                  vertices[i][7],
                  vertices[i][18],
                  vertices[i][19],
                  vertices[i][2],
                  vertices[i][3]);
            shapeRenderer.setColor(lineColor);
            // Outlines all ten vertices in lineColor after the fill.
            shapeRenderer.polygon(vertices[i]);
        }
    }
}
