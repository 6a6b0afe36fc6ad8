/*
 * Sets up DataEye analytics on create and reports resume and pause to it; each resume starts a
 * launcher activity found by class name, then finishes itself.
 */
package com.MiviVex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dataeye.DCAgent;

public class MiviVexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCAgent.initConfig(this, "YOUR_DATAEYE_APP_ID", "TapTap");
    }

    @Override
    protected void onResume() {
        super.onResume();

        DCAgent.onResume(this);
        // Called after DCAgent.onResume, so the resume is recorded before this activity leaves.
        startGameActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();

        DCAgent.onPause(this);
    }
    public static final String MAIN_ACTIVITY_NAME = "com.m2fpremium.lionkingdom.GameActivity";
    private void startGameActivity() {
        try {
            // The game's launcher activity is looked up by name and replaces this splash screen
            startActivity(new Intent(this, Class.forName("ru.ixlalor.jadv.AndroidLauncher")));
            finish();

        } catch (Exception e) {
            // If the class can't be loaded or started, the error is only printed and this activity
            // stays open.
            e.printStackTrace();
        }
    }
}
