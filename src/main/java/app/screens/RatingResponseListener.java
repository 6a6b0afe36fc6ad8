/*
 * The callback for the rating POST sent by RatingPrompt. The requestId is the rating value the
 * prompt passed, so every response records that rating against the screen's level.
 */
package app.screens;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

/**
 * Any response, whatever its status code, records progress for this request id. Failed and
 * cancelled requests record nothing.
 */
class RatingResponseListener implements HttpResponseListener {

    final RatingPrompt owner;
    final int requestId;

    RatingResponseListener(RatingPrompt prompt, int requestId) {
        this.owner = prompt;
        this.requestId = requestId;
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void failed(Throwable throwable) {
    }

    @Override
    public void handleHttpResponse(HttpResponse response) {
        // levelId and mapVersion are read from the screen when the reply arrives, not when the
        // request was sent.
        this.owner.session.statsTracker.updateLevelProgress(this.owner.screen.levelId,
                                                            this.owner.screen.mapVersion, this.requestId);
    }
}
