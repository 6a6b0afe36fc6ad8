package com.crashlytics.android.c;

/** Stand-in for Answers' invite event (obfuscated name B): method and attributes, nothing kept. */
public class B extends AnswersEvent {

    public B a(String method) {
        return this;
    }

    public B a(String key, Number value) {
        return this;
    }
}
