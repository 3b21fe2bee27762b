package com.zalnerex.namgramamnamdesam;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnerex.namgramamnamdesam.PushService.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends SchemeTestBase {

    /** Job 8: a pushed message posts a notification; its tap opens MainActivity, which hands the screen on, and HomeActivity opens on it. */
    @Test
    public void notificationTapOpensHomeOnTheMessagesScreen() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] screens = {{"post", "Posts"}, {"member", "Products"}, {"account", "Wallet"}, {"event", "Schemes"}};
        for (String[] screen : screens) {
            Map<String, String> data = new HashMap<>();
            data.put("message", "New on " + screen[0]);
            data.put("Description", "Tap to see it");
            data.put("screen", screen[0]);
            service.onMessageReceived(new RemoteMessage(data));
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("New on " + screen[0], shadowOf(posted).getContentTitle());
            assertEquals("Tap to see it", shadowOf(posted).getContentText());

            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            assertEquals(screen[1], text(home, R.id.title));
            manager.cancelAll();
        }
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("namgramam"));
    }
}
