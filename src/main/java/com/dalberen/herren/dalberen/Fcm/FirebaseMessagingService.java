/*
 * Turns each incoming push that carries a notification block into a high-importance system
 * notification that opens MainActivity. onMessageReceived stores the message's alarm_id in a field
 * and passes the title and body to sendPushNotification. sendPushNotification puts that alarm_id
 * into the tap intent, creates the channel on Android O and later, wakes the screen for 5 seconds
 * and posts the notification. getBitmapFromURL loads an optional picture for the expanded view.
 */
package com.dalberen.herren.dalberen.Fcm;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalberen.herren.dalberen.Activity.MainActivity;
import com.dalberen.herren.dalberen.R;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";
    /**
     * alarm_id is shared through a field: onMessageReceived sets it before sendPushNotification
     * reads it for the same message.
     */
    String msg, title, linkKind, linkValue, imgUrl;
    /**
     * The builder must use the same channelId as the NotificationChannel created on O and later;
     * on those versions a notification whose channel doesn't exist is not shown.
     */
    String channelId = "channel";
    String channelName = "Channel Name";
    String alarm_id = "";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification block: nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Log.e(TAG, "Data Payload: " + remoteMessage.getNotification().getBody());
        Log.e(TAG, "Data Payload: " + remoteMessage.getNotification().getTitle());

        // getData is a map, so a message without this key gives null, and the extra is then null.
        alarm_id = remoteMessage.getData().get("alarm_id");

        sendPushNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), "");

        Log.e(TAG, "푸쉬" + remoteMessage.getData());
        Log.e(TAG, "푸쉬 아이디 : " + remoteMessage.getData().get("alarm_id"));
    }

    // 오레오 Push 호환  --> 메시지 표시
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void sendPushNotification(String title, String body, String imgurl) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("received title : " + title + "received body : " + body);

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running MainActivity on top is reused and gets the
        // intent through onNewIntent. NEW_TASK is needed to start an activity from a service.
        intent.putExtra("alarm_id", alarm_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap delivers the latest alarm_id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            // Re-creating an existing channel doesn't change its importance, so calling this for
            // each message keeps the first settings.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setColor(getResources().getColor(R.color.main))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLights(0xAD, 500, 2000)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body))
                .setContentIntent(pendingIntent);

        // Runs before the empty check; an IOException, including a malformed address, gives null,
        // and the picture style is set only for a non-empty address.
        Bitmap bitmap = getBitmapFromURL(imgurl);
        if (!imgurl.equals("")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle(notificationBuilder);
                s.setBigContentTitle(title);
                s.setSummaryText(body);
                s.bigPicture(bitmap);
                notificationBuilder.setStyle(s);
            }
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 5000 ms timeout
        // releases the lock without an explicit release.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire(5000);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The notification id is always 0, so each new push replaces the one shown before
            // instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }// end of sendPushNotification.


    /**
     * Opens a connection, decodes the stream and returns the bitmap, or null on an IOException;
     * decodeStream itself gives null for data that isn't an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
