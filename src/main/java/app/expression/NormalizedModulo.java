/*
 * Returns the remainder of a by b, divided by b: a=7 and b=4 give 3/4 = 0.75.
 */
package app.expression;

import java.util.Stack;

final class NormalizedModulo extends Operator {

    NormalizedModulo(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float num2 = (float) stack.pop();
        return ((float) stack.pop() % num2) * 1f / num2;
    }
}
