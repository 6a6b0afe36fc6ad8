package com.crashlytics.android.answers;

/** Stand-in for Answers' login event: method and success, nothing kept. */
public class LoginEvent extends AnswersEvent {

    public LoginEvent putMethod(String method) {
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        return this;
    }
}
