package com.crashlytics.android.c;

/** Stand-in for the common base of Answers' events (what b_2.a accepts). */
public abstract class AnswersEvent {
}
