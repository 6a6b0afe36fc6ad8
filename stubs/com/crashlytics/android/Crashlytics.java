package com.crashlytics.android;

/** Stand-in for Crashlytics' kit and its static reporting calls: crash reports and logs are dropped. */
public class Crashlytics {

    /**
     * Crashlytics itself records the throwable as a non-fatal report; this empty body keeps
     * nothing.
     */
    public static void logException(Throwable throwable) {
    }

    public static void log(String message) {
    }
}
