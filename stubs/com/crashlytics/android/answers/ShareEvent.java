package com.crashlytics.android.answers;

/** Stand-in for Answers' share event (its two setters under their obfuscated names b and a): method and content name, nothing kept. */
public class ShareEvent extends AnswersEvent {

    public ShareEvent b(String method) {
        return this;
    }

    public ShareEvent a(String contentName) {
        return this;
    }
}
