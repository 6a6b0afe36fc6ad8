package com.crashlytics.android;

/** Stand-in for Crashlytics' exception logging under its obfuscated name a_2: reports are dropped. */
public class a_2 {

    public static void a(Throwable throwable) {
    }
}
