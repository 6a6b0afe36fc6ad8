/*
 * Pops the period and then t, and returns a triangle wave running from 1 down to -1.
 */
package app.expression;

import java.util.Stack;

final class Triangle extends Operator {
    @Override
    public float apply(Stack stack) {
        float maxVal = (float) stack.pop();
        float t = (float) stack.pop();
        float val = t % maxVal;
        // With a period of 4: t=0 gives (2-1)*1 = 1, and t=2 gives -1.
        val = Math.abs(val - .5f * maxVal) - (.25f * maxVal);
        val *= (4 / maxVal);
        return val;
    }

    Triangle(int precedence) {
        super(precedence);
    }
}
