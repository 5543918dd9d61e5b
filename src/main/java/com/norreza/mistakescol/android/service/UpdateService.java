/*
 * Downloads app packages through App.download and reports progress via DownloadNotifier, acting as
 * its own DownloadListener. Each start command maps the download URL to a notification id in
 * pendingDownloads, so a URL that is already in flight is not requested again. Completion or error
 * removes the URL and stops the service once no downloads remain. A finished forced update exits
 * the app.
 */
package com.norreza.mistakescol.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caltezo.http.HttpManager;
import com.caltezo.util.AppManager;
import com.caltezo.util.DownloadNotifier;
import com.caltezo.util.StorageUtils;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.App;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * 下载服务
 */
public class UpdateService extends Service implements HttpManager.DownloadListener {

    private DownloadNotifier downloadNotifier;
    /**
     * A value of 1 exits the app after completion; 0 or below shows a failure notification on
     * error. Each start overwrites the value, so concurrent downloads follow the latest one.
     */
    private int forceUpdate;    //是否强制更新
    private HashMap<String, Integer> pendingDownloads;
    private int notificationId = 0; // 通知ID

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pendingDownloads = new HashMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (StorageUtils.isSdCardAvailable() && intent != null) {
            String name = intent.getStringExtra("appname");
            String appurl = intent.getStringExtra("appurl");
            String dirname = intent.getStringExtra("dirname");

            int res = intent.getIntExtra("logo", R.mipmap.small_logo);
            // The notifier is replaced on every start, so all downloads' notifications then go
            // through the newest instance and its icon.
            downloadNotifier = new DownloadNotifier(this, res);

            forceUpdate = intent.getIntExtra("force_update", 0);

            // The first id comes from the clock, e.g. 987654321 ms % 100000 = 54321. Later starts
            // add 1, even for a URL that then turns out to be a duplicate.
            if (notificationId == 0) {
                notificationId = generateNotificationId();
            } else
                notificationId = notificationId + 1;

            if (!pendingDownloads.containsKey(appurl)) {
                pendingDownloads.put(appurl, notificationId);

                downloadNotifier.showStart(name, notificationId);
                String filePath = getDownloadPath(dirname);
                App.download(appurl, filePath, name, appurl, this);
            }
        }
        // Not sticky, so the service is not restarted after its process is killed.
        return Service.START_NOT_STICKY;
    }

    private String getDownloadPath(String dirname) {
        return StorageUtils.getDirectory(this, dirname, true).getPath();
    }

    private int generateNotificationId() {
        return (int) (System.currentTimeMillis() % 100000);
    }

    @Override
    public void onDownloadProgress(int progress, String path, String name, String appurl) {
        try {
            if (progress < 100) {
                downloadNotifier.updateProgress(progress, name,
                        pendingDownloads.get(appurl));
            } else if (progress >= 100) {
                App.isDownloading = false;
                downloadNotifier.showComplete(new File(path), name,
                        pendingDownloads.get(appurl));

                if (forceUpdate == 1) {
                    //退出
                    MobclickAgent.onKillProcess(this);
                    AppManager.getInstance().exitApp();
                }

                // Stopping only when the map is empty keeps the service running for other URLs
                // that are still downloading.
                pendingDownloads.remove(appurl);
                if (pendingDownloads.isEmpty()) {
                    stopSelf();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            App.isDownloading = false;
        }

    }

    @Override
    public void onDownloadError(String msg, String name, String appurl) {
        App.isDownloading = false;
        // Forced updates get no failure notification, but the shared isDownloading flag is still
        // cleared.
        if (forceUpdate <= 0) {
            downloadNotifier.showFailed(name, pendingDownloads.get(appurl));
        }
        try {
            pendingDownloads.remove(appurl);
            if (pendingDownloads.isEmpty()) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
