package game.level;

import app.expression.AssetCache;
import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.expression.EntityFamilies;
import app.component.ArrowDirection;
import app.component.ArrowShooterComponent;
import app.component.VectorComponent;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

/**
 * Spawns an arrow from each shooter entity whenever its ArrowShooterComponent's advance returns true.
 */
public class ArrowShooterSystem extends FamilySystem {
    @Override
    Family getFamily() {
        return EntityFamilies.ARROW_SHOOTERS;
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        Engine engine = this.getEngine();
        // One builder is reused for every arrow created in this frame.
        EntityBuilder builder = EntityBuilder.create();

        for (Entity e : (List<Entity>) entities) {

            ArrowShooterComponent shooter = ComponentMappers.arrowShooterMapper.get(e);
            if (shooter.advance(deltaTime)) {

                VectorComponent vectorComponent = ComponentMappers.vectorMapper.get(e);

                TextureRegion arrow = AssetCache.getRegion("gfx/sprites.pack",
                        shooter.getDirection() == ArrowDirection.LEFT ? "arrow-left" : "arrow-right");
                builder.setArrowDirection(shooter.getDirection());
                int m = shooter.getDirection() == ArrowDirection.LEFT ? -1 : 1;
                // The arrow starts one region width beyond the shooter on the facing side, 0.1
                // higher in z; e.g. a 16-pixel arrow facing left starts at x - 16.
                builder.setVector3(vectorComponent.getX() + (arrow.getRegionWidth() * m), vectorComponent.getY(), vectorComponent.getZ() + 0.1f);

                builder.setTexture(arrow);
                builder.setOffset(arrow.getRegionWidth(), arrow.getRegionHeight());

                engine.addEntity(builder.build());
            }
        }
    }
}
