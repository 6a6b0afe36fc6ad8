package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Play Games' achievements client: progress is only recorded here (no games service: increments, unlocked); the achievements screen is a plain intent. */
public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    public static final Map<String, Integer> increments = new HashMap<>();
    public static final List<String> unlocked = new ArrayList<>();

    public void increment(String achievementId, int steps) {
        increments.merge(achievementId, steps, Integer::sum);
    }

    /**
     * Adds a duplicate on repeat; the library treats a second unlock as a no-op.
     */
    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
