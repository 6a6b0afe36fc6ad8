package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app: one app, nothing to start. */
public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
