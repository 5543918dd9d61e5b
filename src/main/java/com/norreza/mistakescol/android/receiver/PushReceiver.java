/*
 * Handles JPush broadcasts: received messages are ignored, and an opened notification makes
 * MainActivity open on tab 2. dispatchNotification reads the message and extras from the bundle
 * and assigns a sequential id. showNotification then either starts MainActivity directly or posts
 * a local notification on channel "3333". The tab request travels through static App fields, which
 * MainActivity reads in onResume.
 */
package com.norreza.mistakescol.android.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.ui.MainActivity;

/**
 * 推送接收
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance in the process shares it; each dispatch takes the current
     * value as the id and then advances it, giving 0, 1, 2.
     */
    static int notificationCounter = 0;
    /**
     * Reassigned on every onReceive because each broadcast may reach a new instance; the
     * notification path and the channel setup read it afterwards.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // 收到消息，不做处理
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 点击消息
            dispatchNotification(context, bundle, true);
        }
    }

    private void dispatchNotification(Context context,
                                      Bundle bundle, boolean fromNotification) {
        String message = null;
        String extras = null;

        // Without extras nothing is shown and the counter does not advance.
        if (bundle != null) {
            message = bundle.getString("cn.jpush.android.MESSAGE");
            extras = bundle.getString("cn.jpush.android.EXTRA");
            int notificationId = notificationCounter++;
            showNotification(context, message, extras, notificationId,
                    fromNotification);
        }
    }

    private void showNotification(Context context, String message,
                                  String extras, int notificationId,
                                  boolean fromNotification) {
        // 主页面在 onResume 中据此切换Tab
        App.pendingTab = MainActivity.TAB_INDEX_2;
        // Set before the branch, so both the direct launch and the posted notification leave these
        // values pending for MainActivity.
        App.pendingForResult  = true;

        Intent intent = new Intent(context, MainActivity.class);
        // Needed because the activity is started from a receiver Context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (fromNotification) {
            context.startActivity(intent);
        } else {
            try {
                String content = message.replace("<br />", "");

                // The request code reads notificationCounter after dispatch has advanced it, so id
                // 3 pairs with request code 4; FLAG_ONE_SHOT lets the PendingIntent fire only
                // once.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, notificationCounter, intent,
                        PendingIntent.FLAG_ONE_SHOT);

                // On API 26 and later the channel must exist before notify; registering an
                // existing id again leaves its settings unchanged.
                ensureNotificationChannel("3333", "来自秒刷错题的消息");

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "3333");
                builder.setContentTitle("来自秒刷错题的消息")
                        .setContentText(Html.fromHtml(content))
                        .setContentIntent(pendingIntent)
                        .setTicker(Html.fromHtml(content))
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.mipmap.small_logo);

                notificationManager.notify(notificationId, builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void ensureNotificationChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
