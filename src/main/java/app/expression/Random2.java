package app.expression;

import java.util.Stack;

final class Random2 extends Operator {
    @Override
    public float apply(Stack stack) {
        // Draws a new number on every evaluation and scales it by the popped operand.
        float num = ExpressionParser.RANDOM.nextFloat();
        return num * (float) stack.pop();
    }

    Random2(int argCount) {
        super(argCount);
    }
}
