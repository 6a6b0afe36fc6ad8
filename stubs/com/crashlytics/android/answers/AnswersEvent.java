package com.crashlytics.android.answers;

/** Stand-in for the common base of Answers' events. */
public abstract class AnswersEvent {
}
