/*
 * Contract for compiled expressions evaluated against a FloatValueMap of variable values.
 */
package app.expression;

public interface Expression {

    float evaluate(FloatValueMap env);

    float evaluateAndStore(String name, FloatValueMap env);

    boolean isConstant();
}
