package com.crashlytics.android.c;

/** Stand-in for Answers' custom event (obfuscated name u): a name and attributes, nothing kept. */
public class u extends AnswersEvent {

    public u(String name) {
    }

    public u a(String key, String value) {
        return this;
    }

    public u a(String key, Number value) {
        return this;
    }
}
