/*
 * Pops the else value, then the then value, then the condition, and returns the then value when
 * the condition is above zero.
 */
package app.expression;

import java.util.Stack;

final class Conditional extends Operator {

    Conditional(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float if1 = (float) stack.pop();
        float if2 = (float) stack.pop();
        float cond = (float) stack.pop();
        return cond > 0 ? if2 : if1;
    }
}
