/*
 * Drives ExpressionParser end to end: each expression is parsed against a shared FloatValueMap,
 * then evaluateAndStore computes it and writes the result back under a name. The tests cover
 * operator precedence, left-to-right grouping, the built-in functions, whether a parsed expression
 * is constant as the map's flags decide, and the value given for bad input.
 */
package app.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionParserTest {

    private final ExpressionParser parser = new ExpressionParser();
    private final FloatValueMap values = new FloatValueMap();

    /**
     * Every call stores under "result", so the map holds only the last value; the final assertion
     * of precedenceAndFunctions relies on that.
     */
    private float eval(String expression) {
        return parser.parse(expression, values).evaluateAndStore("result", values);
    }

    @Test
    public void precedenceAndFunctions() {
        assertEquals(7f, eval("1 + 2 * 3"), 1e-6);
        assertEquals(9f, eval("(1 + 2) * 3"), 1e-6);
        // Subtraction groups to the left: (8 - 4) - 2 = 2, where grouping to the right would give
        // 6. Division likewise: (8 / 2) / 2 = 2.
        assertEquals(2f, eval("8 - 4 - 2"), 1e-6);
        assertEquals(2f, eval("8 / 2 / 2"), 1e-6);
        assertEquals(1f, eval("7 % 3"), 1e-6);
        assertEquals(9f, eval("1 + min(2, 3) * 4"), 1e-6);
        assertEquals(5f, eval("max(2, 5)"), 1e-6);
        // test returns its second argument when the first is positive (1) and its third when it is
        // -1.
        assertEquals(10f, eval("test(1, 10, 20)"), 1e-6);
        assertEquals(20f, eval("test(-1, 10, 20)"), 1e-6);
        assertEquals(-5f, eval("-2 * (4 - 1.5)"), 1e-6);
        assertEquals(2f, eval("(1 + 2) - 1"), 1e-6);
        assertEquals(1f, eval("cos(0)"), 1e-6);
        // the last result is stored under its name
        assertEquals(1f, values.getValue("result"), 1e-6);
    }

    @Test
    public void variablesAndConstancy() {
        // Only camera.width is set with the flag true, so an expression over it alone is constant,
        // while one that also reads button.ratio is not and sees its later change (800 * 0.25 =
        // 200).
        values.setValueFlagged("camera.width", 800, true);
        values.setValue("button.ratio", 0.5f);
        Expression fixed = parser.parse("camera.width / 2", values);
        assertEquals(400f, fixed.evaluateAndStore("half", values), 1e-6);
        assertTrue(fixed.isConstant());
        Expression moving = parser.parse("camera.width * button.ratio", values);
        assertFalse(moving.isConstant());
        values.setValue("button.ratio", 0.25f);
        assertEquals(200f, moving.evaluateAndStore("quarter", values), 1e-6);
    }

    @Test
    public void badExpressionGivesOne() {
        // Unknown names, a dangling operator and an unclosed call all evaluate to 1 instead of
        // throwing.
        assertEquals(1f, eval("unknown * 3"), 1e-6);
        assertEquals(1f, eval("2 +"), 1e-6);
        assertEquals(1f, eval("min(4"), 1e-6);
    }
}
