package com.crashlytics.android.answers;

/** Stand-in for Answers' level-end event: level name, score, success, nothing kept. */
public class LevelEndEvent extends AnswersEvent {

    public LevelEndEvent putLevelName(String levelName) {
        return this;
    }

    public LevelEndEvent putScore(Number score) {
        return this;
    }

    public LevelEndEvent putSuccess(boolean success) {
        return this;
    }
}
