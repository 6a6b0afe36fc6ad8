package com.dataeye;

import android.app.Activity;
import android.content.Context;

/** Stand-in for DataEye's analytics agent: does nothing. */
public class DCAgent {

    public static void initConfig(Context context, String appId, String channel) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
