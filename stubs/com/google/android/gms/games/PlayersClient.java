package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' players client: there is no current player here, so asking for the id fails. */
public class PlayersClient {

    PlayersClient() {
    }

    public Task<String> getCurrentPlayerId() {
        return Tasks.forException(new IllegalStateException("no player signed in"));
    }
}
