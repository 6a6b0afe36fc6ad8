/*
 * Pops the top stack value and returns it unchanged.
 */
package app.expression;

import java.util.Stack;

final class Identity extends Operator {

    Identity(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        return (float) stack.pop();
    }
}
