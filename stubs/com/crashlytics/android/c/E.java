package com.crashlytics.android.c;

/** Stand-in for Answers' level-start event (obfuscated name E): the level name, nothing kept. */
public class E extends AnswersEvent {

    public E a(String levelName) {
        return this;
    }
}
