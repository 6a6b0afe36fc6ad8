/*
 * Supplies one untyped value through get(); callers must cast the result.
 */
package app.expression;

public interface ValueProvider {

    Object get();
}
