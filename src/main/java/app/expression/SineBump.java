/*
 * Pops maxVal and then t, and returns a decaying sine wobble around 1 that is exactly 0 at t=0 and
 * 1 at t=maxVal.
 */
package app.expression;

import java.util.Stack;

final class SineBump extends Operator {
    @Override
    public float apply(Stack stack) {
        float val = 0f;
        float maxVal = (float) stack.pop();
        float t = (float) stack.pop();
        if (t == 0) return 0;
        if (t == maxVal) return 1;
        float mult1 = maxVal * .2f;
        // The period is a fifth of maxVal. The amplitude halves for every maxVal/7 step in t, so
        // at t=maxVal/2 it is 2^-3.5.
        double mult = Math.pow(2, t / maxVal * -7);
        val = 1 + (float) (Math.sin((t - .25f * mult1) * Math.PI * 2 / mult1) * mult);

        return val;
    }

    SineBump(int precedence) {
        super(precedence);
    }
}
