/*
 * Callback for grid cells: each call passes the cell coordinates and a step count.
 */
package app.component;

public interface GridListener {
    void onStep(int x, int y, int steps);

    void onReset(int x, int y, int steps);
}
