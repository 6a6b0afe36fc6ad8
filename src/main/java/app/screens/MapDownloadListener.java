package app.screens;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.files.FileHandle;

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
        InputStream res = httpResponse.getResultAsStream();
        // false means an existing file is overwritten, not appended to.
        target.write(res, false);
        // Set only after write returns. If write throws, the state stays unchanged.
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
