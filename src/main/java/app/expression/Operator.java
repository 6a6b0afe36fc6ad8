package app.expression;

import java.util.Stack;

abstract class Operator {
    private final int precedence;

    /**
     * Each subclass pops its own operands; how many is not stored or checked here.
     */
    abstract float apply(Stack stack);

    Operator(int precedence) {
        this.precedence = precedence;
    }

    Associativity associativity() {
        return Associativity.LEFT_ASSOC;
    }

    int getPrecedence() {
        return precedence;
    }
}
