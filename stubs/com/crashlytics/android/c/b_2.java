/*
 * Nothing leaves the process, whereas Answers sends each logged event to its servers.
 */
package com.crashlytics.android.c;

import com.crashlytics.android.answers.AnswersEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.ShareEvent;

/** Stand-in for Answers (obfuscated name b_2): one instance; every event logged to it is dropped. */
public class b_2 {

    private static final b_2 instance = new b_2();

    public static b_2 o() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logLevelStart(LevelStartEvent event) {
    }

    public void logLevelEnd(LevelEndEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }

    public void logShare(ShareEvent event) {
    }

    public void logInvite(InviteEvent event) {
    }

    public void a(AnswersEvent event) {
    }
}
