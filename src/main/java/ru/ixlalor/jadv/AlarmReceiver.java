/*
 * Handles a scheduled broadcast by posting one notification. It reads a channel id and a message
 * from the intent's extras under keys taken from Formatter. On newer Android versions it first
 * creates the channel. It then shows the app's icon and label with the message, and tapping the
 * notification opens AndroidLauncher.
 */
package ru.ixlalor.jadv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import support.strings.table.Formatter;

/**
 * Shows the gift notification that AndroidLauncher.scheduleNotification schedules; tapping it opens the
 * game.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String channel = intent.getStringExtra(Formatter.get(125));
        String message = intent.getStringExtra(Formatter.get(126));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is shown and the broadcast is dropped.
        if (manager == null) return;

        Notification.Builder builder;
        // Notification channels exist from Android O on, so older versions build without a channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id also serves as the channel's visible name.
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channel);
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_UPDATE_CURRENT reuses the one pending intent for request code 0 instead of creating
        // another.
        PendingIntent openGame = PendingIntent.getActivity(context, 0, new Intent(context, AndroidLauncher.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(openGame)
                .setAutoCancel(true);
        // The fixed id 100 makes each new alarm replace the previous notification instead of
        // stacking.
        manager.notify(100, builder.build());
    }
}
