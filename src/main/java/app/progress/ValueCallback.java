package app.progress;

/**
 * Single-method callback for one untyped value, such as the parsed Integer total.
 */
interface ValueCallback {
    void accept(Object value);
}
