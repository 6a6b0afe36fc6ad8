package app.expression;

/**
 * Names both associativity kinds. Operator.associativity() defaults to LEFT_ASSOC.
 */
enum Associativity {
    LEFT_ASSOC,
    RIGHT_ASSOC
}
