/*
 * Passes a libGDX HTTP response on to a ValueCallback as an Integer parsed from the body, and runs
 * onError instead on failure or cancellation.
 */
package app.progress;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;

class ProgressFetchListener implements HttpResponseListener {
    final ValueCallback callback;
    final Runnable onError;

    @Override
    public void handleHttpResponse(HttpResponse httpResponse) {
        // A body that is not a plain integer makes Integer.valueOf throw NumberFormatException.
        callback.accept(Integer.valueOf(httpResponse.getResultAsString()));
    }

    @Override
    public void failed(Throwable errorMessage) {
        onError.run();
    }

    @Override
    public void cancelled() {
        onError.run();
    }

    ProgressFetchListener(ProgressManager manager, ValueCallback callback, Runnable onError) {
        this.callback = callback;
        this.onError = onError;
    }
}
