/*
 * Turns each incoming Firebase Cloud Messaging message into a local broadcast intent. When
 * present, the notification title and body are added under fixed keys, and then every data-payload
 * pair is copied in.
 */
package ru.ixlalor.jadv;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import core.text.strings.Formatter;

import java.util.Map;

public class ZFirebaseMessagingService extends FirebaseMessagingService {

    private LocalBroadcastManager dispatcher;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Intent i = new Intent(Formatter.get(38));

        if (remoteMessage.getNotification() != null) {
            i.putExtra(Formatter.get(39), remoteMessage.getNotification().getTitle());
            i.putExtra(Formatter.get(40), remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size()>0) {

            // Data pairs are written after title and body, so a data key equal to either of those
            // keys overwrites it.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                i.putExtra(entry.getKey(), entry.getValue());
            }
        }
        dispatcher.sendBroadcast(i);
    }

    @Override
    public void onCreate() {
        // onMessageReceived uses dispatcher, so it depends on onCreate having run first.
        dispatcher = LocalBroadcastManager.getInstance(this);
    }
}
