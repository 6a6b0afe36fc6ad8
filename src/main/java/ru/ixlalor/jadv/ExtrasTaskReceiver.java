/*
 * Forwards three string extras from a received broadcast to a WaitForCallbackTask, which hands
 * them to the game's ProgressManager once one exists.
 */
package ru.ixlalor.jadv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.progress.GameContext;

import core.text.strings.Formatter;

class ExtrasTaskReceiver extends BroadcastReceiver {

    /**
     * The constructor ignores parent and leaves this null; it must be assigned before a broadcast
     * arrives, because the task reads it.
     */
    GameContext bridge;
    ExtrasTaskReceiver(AndroidLauncher parent) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle b = intent.getExtras();
        if(b != null) {
            // Any exception while starting the task is swallowed.
            try {
                WaitForCallbackTask extrasTask = new WaitForCallbackTask(bridge);
                extrasTask.execute(new String[]{b.getString(Formatter.get(121)), b.getString(Formatter.get(122)), b.getString(Formatter.get(123))});
            } catch (Exception ignored) {

            }

        }
    }



}
