/*
 * Random operator for the expression parser: with an operand of 10 the result falls in [0, 10),
 * drawn from the parser's shared RANDOM.
 */
package app.expression;

import java.util.Stack;

final class RandomValue extends Operator {
    @Override
    public float apply(Stack stack) {
        // Draws a new number on every evaluation and scales it by the popped operand.
        float num = ExpressionParser.RANDOM.nextFloat();
        return num * (float) stack.pop();
    }

    RandomValue(int precedence) {
        super(precedence);
    }
}
