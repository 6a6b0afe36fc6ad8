package app.progress;

import com.badlogic.gdx.Net;

/**
 * Simple listener that resets {@link ProgressManager#requestInFlight} after a
 * network request completes — regardless of success, failure, or cancellation
 * — so later triggers are not blocked by a stalled in-progress flag.
 */
class RequestFlagResetListener implements Net.HttpResponseListener {
    final ProgressManager manager;

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        // Every outcome clears the flag; the response body is never read.
        manager.requestInFlight = false;
    }

    @Override
    public void failed(Throwable errorMessage) {
        manager.requestInFlight = false;
    }

    @Override
    public void cancelled() {
        manager.requestInFlight = false;
    }

    RequestFlagResetListener(ProgressManager manager) {
        this.manager = manager;
    }
}
