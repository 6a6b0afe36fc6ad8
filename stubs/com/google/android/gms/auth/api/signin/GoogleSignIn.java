package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

/** Stand-in for Play services' sign-in entry point: no account is ever signed in (silent sign-in fails unless a test's own call says so: setSignsIn). */
public class GoogleSignIn {

    static boolean signsIn;

    public static void setSignsIn(boolean signsIn) {
        GoogleSignIn.signsIn = signsIn;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Always null; the library returns any previously signed-in account.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
