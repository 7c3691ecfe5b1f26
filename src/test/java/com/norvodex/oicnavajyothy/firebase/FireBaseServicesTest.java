/*
 * Robolectric tests of the two push services. A data message with a title posts exactly one
 * notification on a high-importance channel, and tapping it opens LoginActivity. A token refresh
 * writes the current instance token to the log under its tag.
 */
package com.norvodex.oicnavajyothy.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norvodex.oicnavajyothy.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseServicesTest {

    @Test
    public void pushMessagePostsANotificationThatOpensLogin() {
        FireBaseMessagingService service = Robolectric.setupService(FireBaseMessagingService.class);
        // The title arrives only as a data pair, so the notification title has to come from
        // getData().
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Parish feast tomorrow")));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Parish feast tomorrow", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("ekm_push_channel_id3", posted.get(0).getChannelId());
        // The shadow exposes the intent saved in the notification's PendingIntent.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("ekm_push_channel_id3").getImportance());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.setupService(FireBaseInstanceIDService.class).onTokenRefresh();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ekmdiocese_service");
        // The last entry for the tag is compared, and getInstance() returns the same token the
        // service logged.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), logs.get(logs.size() - 1).msg);
    }
}
