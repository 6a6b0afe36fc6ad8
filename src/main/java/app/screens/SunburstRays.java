/*
 * Draws a rotating sunburst of alternating coloured wedges behind a screen. update accumulates
 * elapsed time and draw turns it into a rotation phase, so the picture depends only on the time
 * since start, which resets it to zero.
 */
package app.screens;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector3;

class SunburstRays implements ScreenLayer {
    final Color fillColor;
    final Color lineColor;
    final Color rayColor;
    final int rays;

    final int period;
    final BaseScreen screen;
    float elapsed;

    SunburstRays(BaseScreen screen, int rays, int period, Color fillColor, Color lineColor) {
        this.screen = screen;
        this.rays = rays;
        this.period = period;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.rayColor = new Color(1, 1, 1, 0.15f);
        this.elapsed = 0;
    }

    @Override
    public void start(Entity entity) {
        elapsed = 0;
    }

    @Override
    public void update(Entity entity, float delta) {
        elapsed += delta;
    }

    @Override
    public void draw(ShapeRenderer shapeRenderer) {
        // Wedges of π/rays radians, drawn rays * 2 times, close the full circle; with rays of zero
        // the loop never runs.
        double increment = Math.PI / rays;
        Camera camera = screen.camera;
        float viewportWidth = camera.viewportWidth;
        float viewportHeight = camera.viewportHeight;
        float centerX = viewportWidth / 2;
        float centerY = viewportHeight / 2;

        // In libGDX, set(ShapeType) needs auto shape type enabled to switch the type of a running
        // batch.
        shapeRenderer.setAutoShapeType(true);
        shapeRenderer.set(ShapeType.Filled);
        // 1.15 times the viewport diagonal lets the wedge tips reach past every corner when drawn
        // from the viewport centre.
        double radius = 1.15f * Math.sqrt(viewportHeight * viewportHeight + viewportWidth * viewportWidth);
        // A half turn every period, in the negative angle direction; a period of 10 and an elapsed
        // time of 5 give -π/2.
        float phase = (float) (-Math.PI * (elapsed / period));
        // Центр лучей смещается вслед за камерой, но слабее — эффект параллакса
        Vector3 position = screen.camera.position;
        // A camera 115 units right of centre puts the burst centre 100 units right of it.
        float startX = (position.x - centerX) / 1.15f + centerX;
        float startY = (position.y - centerY) / 1.15f + centerY;

        for (int i = 0; i < rays * 2; i++) {
            shapeRenderer.setColor(i % 2 == 0 ? fillColor : lineColor);
            double startAngle = i * increment + phase;
            float x1 = (float) (Math.cos(startAngle) * radius);
            float y1 = (float) (Math.sin(startAngle) * radius);
            double endAngle = (i + 1) * increment + phase;
            float x2 = (float) (Math.cos(endAngle) * radius);
            float y2 = (float) (Math.sin(endAngle) * radius);
            shapeRenderer.triangle(startX, startY, startX + x1, startY + y1, startX + x2, startY + y2);
            shapeRenderer.setColor(rayColor);
            shapeRenderer.line(startX, startY, startX + x1, startY + y1);
        }
    }
}
