/*
 * Runs the launcher's pendingRunnable once when an ad is closed, then clears it so a later close
 * does not repeat the same action.
 */
package ru.ixlalor.jadv;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final AndroidLauncher launcher;

    AdClosedListener(AndroidLauncher parent) {
        super();
        launcher = parent;
    }
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (launcher.pendingRunnable != null) {
            launcher.pendingRunnable.run();
            launcher.pendingRunnable = null;
        }
    }
}
