/*
 * Returns the cosine of the popped top value, read as radians and narrowed to float.
 */
package app.expression;

import java.util.Stack;

final class Cosine extends Operator {

    Cosine(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        return (float) Math.cos((float) stack.pop());
    }
}
