/*
 * Posts one local notification when its broadcast arrives, and a tap on it opens OggyGame with the
 * parent activities declared for OggyGame beneath it on the back stack. Because notification id 0
 * and PendingIntent request code 0 are fixed, and FLAG_UPDATE_CURRENT is used, a later alarm
 * replaces the shown notification and updates the same PendingIntent instead of adding new ones.
 * Any Exception is printed and not rethrown.
 */
package com.fenranor.oggy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intent.getExtras();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("Oggy")
                    .setContentText(context.getResources().getString(R.string.local_notif))
                    .setAutoCancel(true);
            // DEFAULT_ALL asks for the default sound, vibration and lights, and setOnlyAlertOnce
            // keeps an update of the same notification from alerting again.
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setOnlyAlertOnce(true);

            Intent resultIntent = new Intent(context, OggyGame.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the parent chain declared for OggyGame, so Back from the opened game goes
            // through those parents.
            stackBuilder.addParentStack(OggyGame.class);

            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 0 is reused for every alarm, so each call replaces the earlier notification.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
