package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' players client: reached only with a signed-in account (which only a test's own call gives), whose player id is PLAYER_ID. */
public class PlayersClient {

    public static final String PLAYER_ID = "player-1";

    PlayersClient() {
    }

    public Task<String> getCurrentPlayerId() {
        return Tasks.forResult(PLAYER_ID);
    }
}
