package app.expression;

import java.util.Stack;

abstract class Operator {
    private final int arity;

    /**
     * Each subclass pops its own operands. arity is only stored here, never checked.
     */
    abstract float apply(Stack stack);

    Operator(int arity) {
        this.arity = arity;
    }

    Associativity associativity() {
        return Associativity.LEFT_ASSOC;
    }

    int getArity() {
        return arity;
    }
}
