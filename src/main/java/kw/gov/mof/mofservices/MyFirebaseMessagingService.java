/*
 * Handles Firebase Cloud Messaging. Each received message is first passed to notifications_center
 * with its parsed ID. The service then posts a system notification whose channel and title come
 * from the message's "Topic" data field and whose text is the notification body. Tapping the
 * notification opens MainActivity with the ID as an extra.
 */
package kw.gov.mof.mofservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    private static final String TAG = "FCM Service";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.e("NEW_TOKEN", "New token received");
    }

    /**
     * Maps the three known topics to titles; any other topic gives "". A null topic throws,
     * because equals is called on it.
     */
    private String getTitle(String topic)
    {
        if(topic.equals("all"))
            return "إشعارات عامة";
        else if(topic.equals("auctions"))
            return "مزادات";
        else if(topic.equals("news"))
            return "أخبار";

        return "";
    }

    /**
     * Returns the channel IDs "1" to "3", which must match the channels created in
     * notificationsInit.
     */
    private String getChannelId(String topic)
    {
        if(topic.equals("all"))
            return "1";
        else if(topic.equals("auctions"))
            return "2";
        else if(topic.equals("news"))
            return "3";

        return "";
    }

    /**
     * Recreates the three channels before every notification. Creating a channel that already
     * exists with the same ID is accepted and only updates its name and description.
     */
    private void notificationsInit()
    {
        List<NotificationChannel> channelList = new ArrayList<>();

        NotificationChannel channelAll = new NotificationChannel("1", "إشعارات عامة", NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel auctionChannel = new NotificationChannel("2", "مزادات", NotificationManager.IMPORTANCE_HIGH);
        NotificationChannel newsChannel = new NotificationChannel("3", "أخبار", NotificationManager.IMPORTANCE_HIGH);

        channelAll.setDescription("");
        auctionChannel.setDescription("");
        newsChannel.setDescription("");

        channelList.add(channelAll);
        channelList.add(auctionChannel);
        channelList.add(newsChannel);

        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannels(channelList);
    }

    private void createNotification(String topic, String msg, String id)
    {
        notificationsInit();

        String channelId = getChannelId(topic);
        String title = getTitle(topic);

        // The ID travels twice: in the notification extras and in the intent extra that
        // MainActivity receives.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("id",id);
        // The pending intent of an earlier message is updated to carry this message's id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.moflogo)
                .setContentTitle(title)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .addExtras(bundle)
                .setVibrate(new long[]{})
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Every notification uses ID 1, so each new message replaces the one already shown.
        notificationManager.notify(1, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The listener is called before the notification is posted, using the same parsed ID.
        notifications_center.callListener(remoteMessage.getData(), notifications_center.parseId(remoteMessage.getMessageId()));
        Log.d(TAG, "ALL: " + remoteMessage.getData().toString());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        // The topic comes from the data payload, while the text comes from the notification
        // payload.
        createNotification(remoteMessage.getData().get("Topic"), remoteMessage.getNotification().getBody(),notifications_center.parseId(remoteMessage.getMessageId()));
    }
}
