package com.crashlytics.android.c;

/** Stand-in for Answers' login event (obfuscated name F): method and success, nothing kept. */
public class F extends AnswersEvent {

    public F a(String method) {
        return this;
    }

    public F a(boolean success) {
        return this;
    }
}
