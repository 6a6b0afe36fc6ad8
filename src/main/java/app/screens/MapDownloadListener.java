/*
 * Saves a downloaded map to the target file and reports the outcome through the owner's state. A
 * 200 response writes the file and sets MAP_LOADED. Any other status, a failed request or a
 * cancelled one sets NOPE and writes nothing, so the owner can poll its state to learn how the
 * download ended.
 */
package app.screens;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.HttpStatus;

import java.io.InputStream;

class MapDownloadListener implements HttpResponseListener {
    final MapLoaderScreen owner;
    final FileHandle target;

    MapDownloadListener(MapLoaderScreen mapLoaderScreen, FileHandle mapFile) {
        owner = mapLoaderScreen;
        target = mapFile;
    }

    @Override
    public void handleHttpResponse(HttpResponse httpResponse) {
        // An error status (such as not found) brings no map: nothing is written.
        if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
            owner.state = MapLoadState.NOPE;
            return;
        }
        InputStream res = httpResponse.getResultAsStream();
        // Passing false overwrites any existing copy of the map rather than appending to it.
        target.write(res, false);
        owner.state = MapLoadState.MAP_LOADED;
    }

    @Override
    public void failed(Throwable t) {
        owner.state = MapLoadState.NOPE;
    }

    @Override
    public void cancelled() {
        owner.state = MapLoadState.NOPE;
    }
}
