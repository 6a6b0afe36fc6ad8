/*
 * Compiles infix arithmetic text into a postfix token list and wraps that list in a
 * CompiledExpression along with the caller's FloatValueMap. parse works in two passes. A scanner
 * first splits the text into numbers, names, parentheses and the operator names found in
 * OPERATORS. A shunting-yard loop then reorders those tokens by the precedence and associativity
 * that each Operator reports. Parsing neither evaluates anything nor looks up names, and the
 * operator table is static and shared by every parser.
 */
package app.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public class ExpressionParser {

    static final Map<String, Operator> OPERATORS = new HashMap<>();

    static final Random RANDOM = new Random();

    static {
        // The number given to each operator is its precedence, read back through getPrecedence()
        // below. Higher binds tighter, so * (2) outranks + (1), and named functions (3) outrank
        // both.
        OPERATORS.put("+", new Add(1));
        OPERATORS.put("-", new Subtract(1));
        OPERATORS.put("*", new Multiply(2));
        OPERATORS.put("/", new Divide(2));
        OPERATORS.put("%", new Modulo(2));
        OPERATORS.put("min", new Min(3));
        OPERATORS.put("max", new Max(3));
        OPERATORS.put("cos", new Cosine(3));
        OPERATORS.put("triangle", new Triangle(3));
        OPERATORS.put("saw", new NormalizedModulo(3));
        OPERATORS.put("elasticOut", new SineBump(3));
        OPERATORS.put("sin", new Sine(3));
        OPERATORS.put("test", new Conditional(3));
        OPERATORS.put("random", new RandomValue(3));
        // Precedence 0 puts the comma below every other operator, so it flushes pending operators
        // inside a function's argument list.
        OPERATORS.put(",", new Identity(0));
    }

    /**
     * Parses an expression, returning an {@link Expression} instance that can be
     * used to calculate the expression given a set of variables
     */
    public Expression parse(String expr, final FloatValueMap values) {
        LinkedList<String> tokens = new LinkedList<>();

        int length = expr.length();

        // Turn expression into tokens
        String builder = "";
        for (int i = 0; i < length; i++) {
            String c = String.valueOf(expr.charAt(i));
            // Blanks and tabs only get skipped and never end a name, so "a b" becomes the single
            // name "ab".
            if (!" ".equals(c) && !"\t".equals(c)) {
                // Other characters collect in builder until it spells an operator name such as
                // "min". A "-" at the start or after an operator is a sign and joins builder.
                if (!isToken(c)
                    || ("-".equals(c) && "".equals(builder)
                        && (tokens.size() == 0 || isToken(tokens.getLast()) && !")".equals(tokens.getLast())))) {
                    // For "a-(-b)" the tokens are "a", "-", "(", "-b", ")": the second minus
                    // follows "(" and joins b.
                    builder = builder.concat(c);
                    // A name that begins with an operator name is split at that point, so "cosx"
                    // becomes "cos" and "x". A lone "-" is held back so that a sign stays with its
                    // digits, as in "-2".
                    if (isToken(builder) && !"-".equals(builder)) {
                        tokens.add(builder);
                        builder = "";
                    }
                } else {
                    if (!"".equals(builder)) {
                        tokens.add(builder);
                        builder = "";
                    }
                    tokens.add(c);
                }
            }
        }
        // Flushes a trailing name or number, such as the "c" in "a+c".
        if (!"".equals(builder)) {
            tokens.add(builder);
        }

        // Turn tokens into RepN
        ArrayList<String> repN = new ArrayList<>();
        Stack<String> stack = new Stack<>();
        for (String token : tokens) {
            // Stacked operators that bind at least as tightly are popped before the push, so
            // "a*b+c" gives a b * c + while "a+b*c" gives a b c * +.
            if (isOperator(token)) {
                // A "(" on top is not an operator, so it stops the popping and keeps it inside the
                // current group.
                while (!stack.empty() && isOperator(stack.peek())) {
                    String operator = stack.peek();
                    if (isOperator(token) && isOperator(operator)) {
                        int prec = OPERATORS.get(token).getPrecedence() - OPERATORS.get(operator).getPrecedence();
                        // At equal precedence (prec == 0) only a left-associative token pops the
                        // operator below it.
                        if ((OPERATORS.get(token).associativity() == Associativity.LEFT_ASSOC && prec <= 0)
                            || (OPERATORS.get(token).associativity() == Associativity.RIGHT_ASSOC && prec < 0)) {
                            repN.add(stack.pop());
                        } else {
                            break;
                        }
                    } else {
                        throw new IllegalArgumentException(
                            "Invalied operators: " + token + " " + operator);
                    }
                }
                stack.push(token);
            } else if (token.equals("(")) {
                stack.push(token);
            } else if (token.equals(")")) {
                // For "min(a,b)" the output is a b , min: the comma is popped here and min when
                // the stack drains at the end.
                while (!stack.empty() && !stack.peek().equals("(")) {
                    repN.add(stack.pop());
                }
                // Discards the matching "("; with none left on the stack, Stack.pop throws
                // EmptyStackException.
                stack.pop();
            } else {
                // Numbers and names, signed ones like "-2" included, go to the output in their
                // original order.
                repN.add(token);
            }
        }
        // Operators still pending, such as a function name, are appended last.
        while (!stack.empty()) {
            repN.add(stack.pop());
        }

        // The postfix list goes out unevaluated, together with values and this parser.
        return new CompiledExpression(this, repN, values);
    }

    static boolean isOperator(String s) {
        return OPERATORS.containsKey(s);
    }

    private static boolean isToken(String s) {
        return OPERATORS.containsKey(s) || "(".equals(s) || ")".equals(s);
    }
}
