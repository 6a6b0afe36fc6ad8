/*
 * Marker interface that adds nothing beyond the raw Comparable contract.
 */
package app.wire;

public interface Ordered extends Comparable {
}
