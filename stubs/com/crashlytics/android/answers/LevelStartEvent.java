package com.crashlytics.android.answers;

/** Stand-in for Answers' level-start event: the level name, nothing kept. */
public class LevelStartEvent extends AnswersEvent {

    public LevelStartEvent putLevelName(String levelName) {
        return this;
    }
}
