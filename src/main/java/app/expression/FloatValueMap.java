package app.expression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map for local variables and their values to be substituted in evaluations
 */
public class FloatValueMap {

    /**
     * Each variable maps to a one-element float[]. Later setValue calls overwrite that array in
     * place, so a key keeps the same array.
     */
    private final Map values = new HashMap<>();

    private final Set flags = new HashSet<>();

    /**
     * Assigns {@code value} to {@code var}, creating it if it doesn't already exist
     */
    public void setValue(Object var, float value) {
        if (values.containsKey(var)) {
            float[] varValue = (float[]) values.get(var);
            varValue[0] = value;
        } else {
            float[] varValue = {value};
            values.put(var, varValue);
        }
    }

    /**
     * The flag is updated even when the value does not change; the value is then stored as
     * setValue stores it.
     */
    public void setValueFlagged(Object var, float value, boolean flag) {
        if (flag) {
            flags.add(var);
        } else {
            flags.remove(var);
        }
        setValue(var, value);
    }

    /**
     * Runs {@code runnable} at once if the expression is constant, otherwise
     * adds it to {@code runnables}
     */
    public void runOrQueue(List runnables, Expression expressionIn, Runnable runnable) {
        // Constant expressions run once, right away, and are never added to runnables.
        if (expressionIn.isConstant()) {
            runnable.run();
        } else {
            runnables.add(runnable);
        }
    }

    /**
     * @return {@code true} if value for key {@code var} is set
     */
    public boolean contains(Object var) {
        return values.containsKey(var);
    }

    public boolean hasMissingFlag(Set vars) {
        // Every element must be a String or the cast fails. An empty set returns false.
        for (String var : (Set<String>) vars) {
            if (!flags.contains(var)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves value for {@code var}
     */
    public float getValue(Object var) {
        // Throws NullPointerException for a variable that was never set.
        return ((float[]) values.get(var))[0];
    }
}
