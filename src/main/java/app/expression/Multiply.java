/*
 * Multiplies the top two stack values, popping the right operand first so the operand order
 * matches the expression.
 */
package app.expression;

import java.util.Stack;

final class Multiply extends Operator {

    Multiply(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float arg2 = (float) stack.pop();
        return (float) stack.pop() * arg2;
    }
}
