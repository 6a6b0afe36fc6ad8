package com.crashlytics.android.c;

/** Stand-in for Answers' level-end event (obfuscated name D): level name, score, success, nothing kept. */
public class D extends AnswersEvent {

    public D a(String levelName) {
        return this;
    }

    public D a(Number score) {
        return this;
    }

    public D a(boolean success) {
        return this;
    }
}
