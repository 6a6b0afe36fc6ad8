package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play services' sign-in client: silent sign-in fails (no account here); the sign-in screen is a plain intent. */
public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    /**
     * Fails with a plain Exception; the library gives an ApiException.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.signsIn ? Tasks.forResult(new GoogleSignInAccount())
                : Tasks.forException(new Exception("4: sign-in required"));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
