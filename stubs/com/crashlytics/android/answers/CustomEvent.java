package com.crashlytics.android.answers;

/** Stand-in for Answers' custom event: a name and attributes, nothing kept. */
public class CustomEvent extends AnswersEvent {

    public CustomEvent(String name) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
