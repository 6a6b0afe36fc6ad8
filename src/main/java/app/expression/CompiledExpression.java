/*
 * Turns a token list into ready tokens and evaluates it on a stack. The constructor sorts each
 * token into an operator string, a Float literal or a variable name. evaluate then walks the
 * tokens in order against the environment's values. Whether the expression is constant is decided
 * once at construction, from the flags env reports for the collected names. That flag travels with
 * every stored result.
 */
package app.expression;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

class CompiledExpression implements Expression {
    /**
     * One stack is reused by every evaluate call and is cleared after each completed run.
     */
    final Stack<Float> stack = new Stack<>();
    private final List<Object> tokens = new LinkedList<>();
    private final Set<String> variableNames = new HashSet<>();
    private final boolean constant;

    CompiledExpression(ExpressionParser parser, List<String> tokens, FloatValueMap env) {
        for (String text : tokens) {
            Object value = text;
            if (ExpressionParser.isOperator(text)) {
                this.tokens.add(value);
            } else if (!text.matches("^-?[0-9]+(|.[0-9]+)$")) {
                this.tokens.add(value);
                variableNames.add(text);
            } else {
                value = Float.valueOf(text);
                this.tokens.add(value);
            }
        }

        // The expression counts as constant unless env reports a missing flag for any of the
        // collected variable names.
        constant = !env.hasMissingFlag(variableNames);
    }

    // Tokens are in postfix order: operators pop their operands from the stack.
    @Override
    public float evaluate(FloatValueMap env) {
        for (Object token : tokens) {
            if (ExpressionParser.OPERATORS.containsKey(token)) {
                stack.push(ExpressionParser.OPERATORS.get(token).apply(stack));
            } else if (env.contains(token)) {
                stack.push(env.getValue(token));
            } else {
                // A variable absent from env reaches this cast as a String and throws
                // ClassCastException.
                stack.push((Float) token);
            }
        }

        // With a well-formed postfix list, the final value is the only one left on the stack.
        float result = stack.pop();
        stack.clear();
        return result;
    }

    @Override
    public float evaluateAndStore(String name, FloatValueMap env) {
        try {
            float val = evaluate(env);
            env.setValueFlagged(name, val, constant);
            return val;
        } catch (Exception ex) {
            return 1;
        }
    }

    @Override
    public boolean isConstant() {
        return constant;
    }

}
