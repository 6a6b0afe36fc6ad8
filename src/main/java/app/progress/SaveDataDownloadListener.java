/*
 * Handles the full save download: a non-empty body other than "error" is Base64-decoded, gunzipped
 * into text and built into a SaveData. That save replaces the current one only if its total score
 * is strictly higher, so equal or lower totals keep the local data. Every path, including failure
 * and cancellation, ends in ProgressManager.finishSync.
 */
package app.progress;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

class SaveDataDownloadListener implements Net.HttpResponseListener {
    final ProgressManager manager;

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        // The current save is read first, loading it from preferences if needed, so there is
        // always a local total to compare with.
        SaveData saveGame = manager.getSaveGame();
        String payload = httpResponse.getResultAsString();
        if (payload.length() > 0 && !"error".equals(payload)) {
            SaveData decodedSave;
            StringBuilder result = new StringBuilder();
            byte[] bytes = Base64Coder.decode(payload);
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            try {
                GZIPInputStream gis = new GZIPInputStream(bis);
                try {
                    // InputStreamReader here uses the platform default charset to turn the
                    // gunzipped bytes into text.
                    InputStreamReader isr = new InputStreamReader(gis);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine drops line endings, so each line gets "\n" back; CRLF becomes
                        // LF, and the text always ends with a newline.
                        result.append(line).append('\n');
                    }
                } finally {
                    try {
                        gis.close();
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Exception e) {
                // Data that is not whole gzip builds no save: libGDX passes the error to failed.
                throw new RuntimeException(e);
            }

            decodedSave = new SaveData(result.toString());
            if (saveGame.totalScore() < decodedSave.totalScore()) {
                manager.setSaveGame(decodedSave);
            }
        }
        ProgressManager.finishSync(manager);
    }

    @Override
    public void failed(Throwable errorMessage) {
        ProgressManager.finishSync(manager);
    }

    @Override
    public void cancelled() {
        ProgressManager.finishSync(manager);
    }

    SaveDataDownloadListener(ProgressManager manager) {
        this.manager = manager;
    }
}
