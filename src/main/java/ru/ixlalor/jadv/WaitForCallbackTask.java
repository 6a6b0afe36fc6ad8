/*
 * Waits in the background, polling every 100 ms, until the shared GameContext has a
 * ProgressManager, then passes its three string parameters to setNotification once and returns the
 * context.
 */
package ru.ixlalor.jadv;

import android.os.AsyncTask;

import app.progress.GameContext;
import app.progress.ProgressManager;

class WaitForCallbackTask extends AsyncTask {
    WaitForCallbackTask(GameContext gameContext) {
        bridge = gameContext;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        ProgressManager pm;
        // objects must be a String[] of at least three elements; there is no timeout, so polling
        // continues for as long as progressManager stays null.
        String[] params = (String[]) objects;

        do {
            pm = bridge.progressManager;
            if (pm==null) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignored) {

                }
            }
            else {
                pm.setNotification(params[0], params[1],params[2]);
                break;
            }

        } while(true);
        return bridge;
    }

    GameContext bridge;
}
