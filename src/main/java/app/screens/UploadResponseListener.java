/*
 * Receives the reply to a level upload started from LevelEditorScreen. Each of the three outcomes
 * decrements levelState.pendingRequests once and then calls refresh, so refresh sees the updated
 * count. Only a received response shows a message, sets uploaded, enables the menu group and posts
 * CREATE_LEVEL.
 */
package app.screens;

import b.c.g.event.EventParams;
import b.c.g.event.EventType;

import com.badlogic.gdx.Net;

/**
 * Handles the reply to a level upload and keeps the level state's request count and flags current.
 */
class UploadResponseListener
    implements
    Net.HttpResponseListener {

    final LevelEditorScreen screen;

    UploadResponseListener(LevelEditorScreen screen) {
        this.screen = screen;
    }

    /**
     * Cancel and failure only release the pending request and refresh; uploaded stays unchanged.
     */
    @Override
    public void cancelled() {
        screen.levelState.pendingRequests --;
        screen.levelState.refresh();
    }

    @Override
    public void failed(Throwable e) {
        screen.levelState.pendingRequests --;
        screen.levelState.refresh();
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse response) {
        screen.levelState.pendingRequests --;
        // Any HTTP status reaches this method, so the body is shown and uploaded is set even for
        // an error status.
        screen.messages.show(response.getResultAsString());
        screen.levelState.uploaded = true;
        screen.levelState.refresh();
        screen.menuGroup.enable();
        screen.game.events.post(EventParams.create(EventType.CREATE_LEVEL));
    }
}
