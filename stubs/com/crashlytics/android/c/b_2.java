package com.crashlytics.android.c;

/** Stand-in for Answers (obfuscated name b_2): one instance; every event logged to it is dropped. */
public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 o() {
        return instance;
    }

    public void a(AnswersEvent event) {
    }
}
