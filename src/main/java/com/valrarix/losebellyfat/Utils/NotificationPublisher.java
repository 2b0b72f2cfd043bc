/*
 * Posts the training reminder when its broadcast arrives. On API 26 and above it first makes sure
 * the notification channel exists. It then builds a notification that opens the training list when
 * tapped and is dismissed at the same time.
 */
package com.valrarix.losebellyfat.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valrarix.losebellyfat.R;
import com.valrarix.losebellyfat.TrainingList.TrainingListActivity;

/**
 * Receives the daily reminder alarm and posts the training reminder under the intent's id.
 */
public class NotificationPublisher extends BroadcastReceiver {

    public static final String notificationIdKey = "notification_id";
    private static final String channelId = "training_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel with an id that already exists keeps the one channel, so this can
            // run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.nav_add_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }

        PendingIntent openList = PendingIntent.getActivity(context, 0,
                new Intent(context, TrainingListActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.day_done)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(openList)
                .setAutoCancel(true);

        // A reminder posted with the same id, 0 when the extra is absent, replaces the previous
        // one.
        manager.notify(intent.getIntExtra(notificationIdKey, 0), builder.build());
    }
}
