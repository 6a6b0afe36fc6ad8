package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' signed-in account (the code reads nothing from it). */
public class GoogleSignInAccount {
}
