/*
 * Downloads the file at the "url" extra into the "msctApp" external directory on a worker thread,
 * shows its progress, then offers it for install. The worker fills the shared fields totalBytes,
 * downloaded, lastRead and fileName, and sends codes to the main-thread handler: 0 once the size
 * is known, 1 after each read, 2 when the file is complete and -1 on any failure. Code 2 passes
 * the file to installApk. That method starts the system installer only for an existing .apk signed
 * like this app, then closes the screen.
 */
package com.norreza.mistakescol.android.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.util.DeviceUtils;
import com.caltezo.util.StorageUtils;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.widget.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import net.frakbot.jumpingbeans.JumpingBeans;

public class UpdateLoading extends FragmentActivity{
    private NumberProgressBar progressBar;

    private String downloadDir;
    String cacheDir;
    String fileName;
    String downloadUrl;

    /**
     * The content length reported by the connection. It is -1 when unknown, and any value of zero
     * or less fails the download before a byte is written.
     */
    int totalBytes = 0;
    int downloaded;
    private JumpingBeans jumpingBeans;
    int lastRead = 0;

    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper and its
     * cases may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    // Code -1 carries the worker's exception message in its data bundle.
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(UpdateLoading.this, error, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        progressBar.setMax(totalBytes);
                        progressBar.incrementProgressBy(lastRead);
                        break;
                    case 1:
                        progressBar.setProgress(downloaded);
                        break;
                    case 2:
                        progressBar.setProgress(totalBytes);
                        // Rebuilds the path that downloadFile wrote to, from the same directory
                        // and the fileName that the worker set.
                        File file = new File(getExternalDir("msctApp"), fileName);
                        downloaded = 0;
                        installApk(file);
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_version_update_layout);

        progressBar = findViewById(R.id.numberbar1);

        final String url = getIntent().getStringExtra("url");

        try {
            // Without mounted external storage the method returns here, before the worker thread
            // is created, so no download starts.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            File file = getExternalDir("msctApp");
            downloadDir = file.getPath();
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Network I/O runs off the main thread. A failed download is told with its error (message
        // -1) and leaves this screen showing.
        new Thread() {
            public void run() {
                try {
                    downloadFile(url, downloadDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = -1;
                    message.getData().putString("error", e.getMessage());
                    handler.sendMessage(message);
                }
            }
        }.start();
    }
    private boolean resolveFileName(String url) {
        boolean flag = false;
        int startIndex = url.lastIndexOf("/") + 1;
        String fName = url.substring(startIndex);

        fileName = fName;

        File file = getExternalDir("msctApp");
        flag = file.exists();
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = findViewById(R.id.text_tv);
        try {
            jumpingBeans = JumpingBeans.with(textView).appendJumpingDots().build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null jumpingBeans, left by a failed build in onResume, throws here and is caught like
        // any other error.
        try {
            jumpingBeans.stopJumping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadFile(String url, String path) throws Exception {
                // The name is the text after the last slash; for ".../files/app-1.apk" it is
                // "app-1.apk".
                fileName = url.substring(url.lastIndexOf("/") + 1);
                URLConnection conn = new URL(url).openConnection();
                conn.connect();
                InputStream is = conn.getInputStream(); // download the file
                totalBytes = conn.getContentLength();
                if (totalBytes <= 0) {
                    throw new RuntimeException("无法获知文件大小 ");
                }
                if (is == null) {
                    throw new RuntimeException("stream is null");
                }
                FileOutputStream fos = new FileOutputStream(path + "/" + fileName) ;
                // Reads up to 1024 bytes at a time. A 2500-byte file typically takes reads of
                // 1024, 1024 and 452, and each read is followed by a code 1 message carrying the
                // running total.
                byte buf[] = new byte[1024];
                downloaded = 0;
                notifyHandler(0);
                do {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    downloaded += numread;
                    lastRead = numread;
                    notifyHandler(1);
                } while (true);
                fos.close();
                notifyHandler(2);
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

    }

    private void notifyHandler(int msg) {
        Message message = new Message();
        message.what = msg;
        handler.sendMessage(message);
    }


    private void installApk(File file) {
        try {
            if (file == null) {
                return;
            }
            Uri uri;
            if(!file.exists()){
                return;
            }
            // Rejects anything not named .apk before the signature check parses the archive.
            if (!file.toString().endsWith(".apk")) {
                return;
            }
            if (!isSignedLikeThisApp(file)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N a file URI may not be handed to another app, so the file goes through
            // a FileProvider content URI with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.yunpos.putianapp.fileprovider", file);
                // From Android O installing needs the install-unknown-apps permission. Without it
                // the settings page opens and this screen stays, so the user can return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission){
                        //跳转至“安装未知应用”权限管理页面
                        DeviceUtils.openInstallPermissionSetting(this);
                        return;
                    }
                }
            }else {
                // Before Android N a plain file URI is used, and the installer is started in a new
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the archive carries signatures and its array equals this app's, element by
     * element and in order. An unreadable archive, an empty signature list or a failed lookup of
     * this app's own package all give false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private File getExternalDir(String dirName){
        return StorageUtils.getDirectory(this, dirName, true);
    }
}
