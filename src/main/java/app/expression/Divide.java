/*
 * Divides the second value by the top one. The divisor is popped first.
 */
package app.expression;

import java.util.Stack;

final class Divide extends Operator {

    Divide(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float num2 = (float) stack.pop();
        return (float) stack.pop() / num2;
    }
}
