/*
 * Single-method callback that receives a ProgressManager.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(ProgressManager progressManager);
}
