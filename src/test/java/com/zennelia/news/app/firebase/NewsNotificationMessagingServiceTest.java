/*
 * Feeds NewsNotificationMessagingService.onMessageReceived with RemoteMessage objects built from
 * plain bundles and checks what lands in Robolectric's NotificationManager shadow. Whether
 * anything is posted depends on the importance the ActivityManager shadow reports for the app's
 * process, so listRunning must come before receive. Tapping a posted notification sends its
 * PendingIntent, and the intent that starts is then used to launch SplashActivity.
 */
package com.zennelia.news.app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.activity.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsNotificationMessagingServiceTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void tappedNotificationOpensItsArticle() throws PendingIntent.CanceledException {
        // Picasso takes its context from this provider, so it is set up before the service or the
        // opened article can reach Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Cached importance is background, so the message is posted as a notification.
        listRunning(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        receive(message("1001", true));

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), posted.getChannelId());
        assertEquals("Park plan approved", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read what changes by the river", posted.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent plays the user's tap; the shadow application records the
        // activity it starts.
        posted.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The article id travels from the message's "newsid" data to the same extra key on the
        // opened intent.
        assertEquals("1001", tapped.getStringExtra("newsid"));
        // The activity is built from the tapped intent itself, so it takes the same launch path a
        // real tap would.
        SplashActivityTest.assertArticleOpened(Robolectric.buildActivity(SplashActivity.class, tapped).setup().get(),
                "City council approves new riverside park plan");
    }

    @Test
    public void nothingPostedInTheForegroundAndAMessageWithoutNotificationPartIsPostedUnderTheAppName() {
        // At foreground importance the message is dropped without a notification.
        listRunning(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        receive(message("1001", true));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        listRunning(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // With no notification part the message has no title, so the app name is used; get(0) is
        // this one because the foreground message posted none.
        receive(message("1001", false));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Lists the app's process, which runs this service, at the given importance. */
    private void listRunning(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        // The shadow answers getRunningAppProcesses with this single entry, named after the app's
        // package.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static void receive(RemoteMessage message) {
        // A new service is built for each message, and create() runs its onCreate before the
        // message arrives.
        Robolectric.buildService(NewsNotificationMessagingService.class).create().get().onMessageReceived(message);
    }

    private static RemoteMessage message(String newsId, boolean withNotification) {
        Bundle data = new Bundle();
        data.putString("newsid", newsId);
        if (withNotification) { // as FCM marks and fills a message's notification part
            data.putString("gcm.n.e", "1");
            data.putString("gcm.notification.title", "Park plan approved");
            data.putString("gcm.notification.body", "Read what changes by the river");
        }
        // RemoteMessage.getNotification() is built from the gcm.notification keys and is null
        // without them, the case the second test drives.
        return new RemoteMessage(data);
    }
}
