/*
 * Returns the sine of the popped top value, read as radians and narrowed to float.
 */
package app.expression;

import java.util.Stack;

final class Sine extends Operator {

    Sine(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        return (float) Math.sin((float) stack.pop());
    }
}
