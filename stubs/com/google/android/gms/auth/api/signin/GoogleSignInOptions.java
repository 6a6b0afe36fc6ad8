package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' sign-in options: the games default and a builder copying it. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    GoogleSignInOptions() {
    }

    public static class Builder {

        /**
         * Ignores options; the library's builder starts from them.
         */
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
