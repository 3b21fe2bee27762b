package com.zalnerex.namgramamnamdesam.PushService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnerex.namgramamnamdesam.MainActivity;
import com.zalnerex.namgramamnamdesam.R;
import com.zalnerex.namgramamnamdesam.Utils.NotificationId;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Screen to open when the notification is tapped, if given
            String screen = remoteMessage.getData().containsKey("screen") ? remoteMessage.getData().get("screen") : "";
            sendNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("Description"), screen);

        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a notification containing the received FCM message.
     *
     * @param title       notification title, also used as channel id and name.
     * @param description notification text.
     * @param screen      screen passed to MainActivity.
     */
    private void sendNotification(String title, String description, String screen) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("screen", screen);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NotificationId.getID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(description);
        bigText.setBigContentTitle(title);
        bigText.setSummaryText("Social Network");
        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(R.drawable.noti_logo);
        builder.setContentTitle(title);
        builder.setContentText(description);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setStyle(bigText);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        /* Creates an Android NotificationChannel for devices running Android 26 or later. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = title;
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(NotificationId.getID(), notification);
    }
}
