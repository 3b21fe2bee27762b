/*
 * Robolectric test of push handling. MyFirebaseMessagingService turns each pushed data message
 * into a notification. A tap on the notification starts MainActivity, which starts HomeActivity on
 * the screen named in the message. The test feeds four messages, replays each notification's
 * content intent, and checks the title Home shows; it ends by checking the subscription to the
 * "namgramam" topic.
 */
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
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends SchemeTestBase {

    /** Job 8: pushed messages post notifications; each tap opens MainActivity, which hands its screen on, and HomeActivity opens on it. */
    @Test
    public void eachNotificationTapOpensHomeOnItsScreen() {
        logIn(MEMBER_MOBILE, MEMBER_PASSWORD);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Maps each message key to the title HomeActivity should show for it; the same key is also
        // sent as the message text.
        Map<String, String> titles = new HashMap<>();
        titles.put("post", "Posts");
        titles.put("member", "Products");
        titles.put("account", "Wallet");
        titles.put("event", "Schemes");
        for (String screen : titles.keySet()) {
            Map<String, String> data = new HashMap<>();
            data.put("message", screen);
            data.put("Description", "Tap to see it");
            data.put("screen", screen);
            // Each message puts its key in both "message" and "screen", so the notification's
            // title later selects the expected Home title.
            service.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(4, posted.size());
        for (Notification notification : posted) {
            assertEquals("Tap to see it", shadowOf(notification).getContentText());
            // Starts MainActivity from the notification's saved content Intent, just as a tap
            // would.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
            // MainActivity hands on asynchronously, so the test waits until it has started
            // something.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            // HashMap order is arbitrary, so the expected title is looked up by the notification's
            // own title rather than by loop position.
            assertEquals(titles.get(shadowOf(notification).getContentTitle().toString()),
                    text(Robolectric.buildActivity(HomeActivity.class, next).setup().get(), R.id.title));
        }
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("namgramam"));
    }
}
