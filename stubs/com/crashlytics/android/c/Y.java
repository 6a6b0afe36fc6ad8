package com.crashlytics.android.c;

/** Stand-in for Answers' share event (obfuscated name Y): method and content name, nothing kept. */
public class Y extends AnswersEvent {

    public Y b(String method) {
        return this;
    }

    public Y a(String contentName) {
        return this;
    }
}
