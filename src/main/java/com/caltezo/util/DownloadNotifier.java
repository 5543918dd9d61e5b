package com.caltezo.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The download progress notification of the update service: start, progress, done (tap to
 * install), failed.
 */
public class DownloadNotifier {
    private static final String CHANNEL_ID = "download";
    private static final String FILE_PROVIDER = "com.yunpos.putianapp.fileprovider";

    private final Context context;
    private final int iconRes;
    private final NotificationManager manager;

    public DownloadNotifier(Context context, int iconRes) {
        this.context = context.getApplicationContext();
        this.iconRes = iconRes;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    private NotificationCompat.Builder builder(String title) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis());
    }

    private void notify(int id, NotificationCompat.Builder builder) {
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    public void showStart(String name, int id) {
        notify(id, builder(name).setContentText("正在下载").setOngoing(true).setProgress(100, 0, false));
    }

    public void updateProgress(int progress, String name, Integer id) {
        if (id == null) {
            return;
        }
        notify(id, builder(name).setContentText("正在下载 " + progress + "%").setOngoing(true)
                .setProgress(100, progress, false));
    }

    public void showComplete(File file, String name, Integer id) {
        if (id == null) {
            return;
        }
        NotificationCompat.Builder builder = builder(name).setContentText("下载完成，点击安装").setAutoCancel(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        notify(id, builder);
    }

    public void showFailed(String name, Integer id) {
        if (id == null) {
            return;
        }
        notify(id, builder(name).setContentText("下载失败").setAutoCancel(true));
    }
}
