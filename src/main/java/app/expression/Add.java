/*
 * Adds the top two stack values. The right operand is popped first, so the order is kept.
 */
package app.expression;

import java.util.Stack;

final class Add extends Operator {

    Add(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float arg2 = (float) stack.pop();
        return (float) stack.pop() + arg2;
    }
}
