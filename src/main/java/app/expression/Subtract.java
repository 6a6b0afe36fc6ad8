/*
 * Subtracts the top value from the one beneath it; the top is popped first, so a-b keeps its
 * order.
 */
package app.expression;

import java.util.Stack;

final class Subtract extends Operator {

    Subtract(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float arg2 = (float) stack.pop();
        return (float) stack.pop() - arg2;
    }
}
