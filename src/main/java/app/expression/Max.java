/*
 * Returns the larger of the top two stack values and consumes both.
 */
package app.expression;

import java.util.Stack;

final class Max extends Operator {

    Max(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        return Math.max((float) stack.pop(), (float) stack.pop());
    }
}
