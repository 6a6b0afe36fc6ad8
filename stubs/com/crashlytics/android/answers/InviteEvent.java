package com.crashlytics.android.answers;

/** Stand-in for Answers' invite event: method and attributes, nothing kept. */
public class InviteEvent extends AnswersEvent {

    public InviteEvent putMethod(String method) {
        return this;
    }

    public InviteEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
