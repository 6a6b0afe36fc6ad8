/*
 * Returns the float remainder of the second value by the top one; the sign follows the dividend.
 */
package app.expression;

import java.util.Stack;

final class Modulo extends Operator {

    Modulo(int precedence) {
        super(precedence);
    }

    @Override
    public float apply(Stack stack) {
        float num2 = (float) stack.pop();
        return (float) stack.pop() % num2;
    }
}
