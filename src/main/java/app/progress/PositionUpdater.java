package app.progress;

import app.component.VectorComponent;
import app.expression.Expression;
import app.expression.FloatValueMap;

/**
 * Per-frame action that re-evaluates the x/y/z expressions for a single
 * entity and stores the results in the shared {@link FloatValueMap}, then
 * writes them to the entity's {@link VectorComponent}.
 */
public final class PositionUpdater implements Runnable {
    private final VectorComponent position;
    private final Expression xExpr;
    private final String name;
    private final FloatValueMap context;
    private final Expression yExpr;
    private final Expression zExpr;

    public PositionUpdater(VectorComponent position, Expression x, String name, FloatValueMap context, Expression y, Expression z) {
        this.position = position;
        xExpr = x;
        this.name = name;
        this.context = context;
        yExpr = y;
        zExpr = z;
    }

    @Override
    public void run() {
        // Stores "<name>.x", "<name>.y" and "<name>.z", in that order, before setting the
        // component. Updates later in the same pass therefore read this frame's values; for an
        // entity "box" the keys are "box.x", "box.y" and "box.z".
        position.setAll(xExpr.evaluateAndStore(name + ".x", context), yExpr.evaluateAndStore(name + ".y", context),
                zExpr.evaluateAndStore(name + ".z", context));
    }
}
