/*
 * Turns incoming push messages into system notifications that open the app at its splash screen.
 * onMessageReceived uses Helper.isAppRunning to check whether the app's own process is in the
 * foreground, and posts a notification only when it is not. handleNotification builds the launch
 * intent carrying the message's news id, wraps it in a PendingIntent and posts it on the app's
 * default channel. On Android 8.0 and later it creates that channel first.
 */
package com.zennelia.news.app.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.utils.Define;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class NewsNotificationMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        if (remoteMessage == null)
            return;
        // Any exception while checking state or posting is logged and dropped, so a malformed
        // message does not crash the service.
        try {
            // The check is on the app's process being in the foreground; this service runs in that
            // process, which is therefore always listed.
            boolean isAppRunning = Helper.isAppRunning(NewsNotificationMessagingService.this, getApplicationContext().getPackageName());
            //only show notification when the app is not in the foreground
            if(!isAppRunning){
                // This is null when the data payload has no newsid entry; the value is forwarded
                // unchanged as an extra.
                String notiID = remoteMessage.getData().get("newsid");
                // A data-only message has no notification part; it is shown under the app's name.
                RemoteMessage.Notification notification = remoteMessage.getNotification();
                handleNotification(notiID, notification != null ? notification.getTitle() : getString(R.string.app_name),
                        notification != null ? notification.getBody() : null);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

    }

    private void handleNotification(String newsID, String titleNoti, String messageBody)
    {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already on top, it receives the new intent instead of a second copy
        // being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newsid", newsID);
        intent.putExtra(Define.NotificationKey.CONFIG_START_FROM_NOTI, true);

        // The same number serves as the PendingIntent request code and as the notification id.
        // Whenever getID returns a new value, each notification is therefore paired with its own
        // intent.
        int requestID = NotificationID.getID();
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID,
                intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.noti_icon)
                        .setContentTitle(titleNoti)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists does not reset its importance, so
            // repeating this for every message leaves a user-changed setting in place.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(requestID, notificationBuilder.build());
    }

    public static class Helper {
        /**
         * Returns true if a running process with exactly the given name is in the foreground; false
         * when the list is null or empty.
         */
        public static boolean isAppRunning(final Context context, final String packageName) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null)
            {
                for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    // Only an exact process-name match whose importance is exactly
                    // IMPORTANCE_FOREGROUND counts; a visible or background process gives false.
                    if (processInfo.processName.equals(packageName)
                            && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
