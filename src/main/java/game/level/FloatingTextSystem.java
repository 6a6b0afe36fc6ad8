/*
 * Shows a stack of short labels above an anchor. addText builds a label entity at the anchor's
 * transform, attaches a FloatingTextTimer and appends the entity to texts. update places the texts
 * in rows 32 apart and trims the oldest once there are more than maxTexts, while each timer
 * removes its own text after five seconds.
 */
package game.level;

import app.expression.ComponentMappers;
import app.expression.EntityBuilder;
import app.component.VectorComponent;
import app.progress.GameContext;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;

import java.util.LinkedList;

public class FloatingTextSystem extends EntitySystem {
    Engine engine;
    /**
     * Package-visible so that FloatingTextTimer can drop its entity from this list.
     */
    final LinkedList texts;
    private final EntityBuilder builder;
    private final VectorComponent anchor;
    private final int maxTexts;
    private final GameContext game;

    public void addText(String text) {
        EntityBuilder b = this.builder;
        b.addMarker();
        b.setTransformFrom(this.anchor);
        b.setLabel(this.game.platform.getConfig().getString("fontW"), text, 0.7f, false);
        b.addListener(new FloatingTextTimer(this));
        Entity e = b.build();
        texts.add(e);
        // Before the system is attached, the entity is only kept in texts.
        if (this.engine != null) {
            this.engine.addEntity(e);
        }
    }

    public void show(String text) {
        addText(text);
    }

    public FloatingTextSystem(GameContext game, VectorComponent anchor, int maxTexts) {
        this.texts = new LinkedList();
        this.builder = EntityBuilder.create();
        this.anchor = anchor;
        this.maxTexts = maxTexts;
        this.game = game;
    }

    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        this.engine = engine;
    }

    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        this.engine = null;
    }

    public void update(float deltaTime) {
        super.update(deltaTime);

        int i = 0;
        for (Object text : this.texts) {
            Entity e = (Entity) text;
            VectorComponent vector = ComponentMappers.vectorMapper.get(e);
            // The oldest text sits highest; e.g. anchor y 100 and maxTexts 3 put the texts at 196,
            // 164 and 132, and a fourth at 100.
            vector.setY(this.anchor.getY() + this.maxTexts * 32 - i * 32);
            ++i;
        }

        // Only one text is dropped per frame.
        if (texts.size() > this.maxTexts) {
            this.engine.removeEntity((Entity)texts.get(0));
            texts.remove(0);
        }
    }
}
