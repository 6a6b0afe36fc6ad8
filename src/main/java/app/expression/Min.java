/*
 * Returns the smaller of the top two stack values and consumes both.
 */
package app.expression;

import java.util.Stack;

final class Min extends Operator {

    Min(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        return Math.min((float) stack.pop(), (float) stack.pop());
    }
}
