/*
 * Expression leaf for a fixed number: evaluate ignores the variables, and evaluateAndStore also
 * writes the number into them before returning it.
 */
package app.progress;

import app.expression.Expression;
import app.expression.FloatValueMap;

/**
 * Returns the same value whatever the arguments, and isConstant tells callers so.
 */
class ConstantExpression implements Expression {

	/**
	 * Final, so the constant cannot change after construction; code in app.progress can read it
	 * directly.
	 */
	final float value;

	ConstantExpression(final LevelLoader levelLoader, final float value) {
		this.value = value;
	}

	@Override
	public float evaluate(final FloatValueMap arguments) {
		return value;
	}

	@Override
	public float evaluateAndStore(final String targetName, final FloatValueMap variables) {
		// Storing writes the constant under targetName with the flag set to true.
		variables.setValueFlagged(targetName, value, true);
		return value;
	}

	@Override
	public boolean isConstant() {
		return true;
	}
}
