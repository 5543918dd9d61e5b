/*
 * Starts the system camera to write a photo into a file chosen here, opens the camera app on its
 * own, and plays one-shot raw sounds. capturePhoto reports the target path at once, while the
 * image arrives later through onActivityResult, so the caller must keep that path between the two.
 */
package com.norreza.mistakescol.android.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.caltezo.utils.Constants;

import java.io.File;

/**
 * The system camera and short sounds.
 */
public class MediaUtils {
    /** Request code of the system camera capture; the caller handles it in onActivityResult. */
    public static final int REQUEST_CAPTURE = 1100;
    /**
     * FileProvider.getUriForFile throws when no provider with this authority is declared for the
     * app.
     */
    private static final String FILE_PROVIDER = "com.yunpos.putianapp.fileprovider";

    public interface PathCallback {
        void onPathReady(String path);
    }

    /**
     * Starts the system camera to write one picture into the "mistakes" folder. The file's path is
     * handed to the callback before the camera opens; the result comes back as request 1100.
     */
    public static void capturePhoto(Activity activity, PathCallback callback) {
        File dir = new File(Constants.PICTURE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "camerapicture_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The path is delivered even when starting the camera fails below, so the caller may hold
        // a path where no file was ever written.
        callback.onPathReady(file.getPath());
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the device's own camera app when there is one; false when none can be started.
     */
    public static boolean openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Without this check startActivity would throw when no app handles the intent; the try
        // below covers failures after resolution.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Plays a sound from res/raw once.
     */
    public static void playRawSound(Context context, int rawRes) {
        // The application context keeps the player from holding an activity; create returns null
        // when the sound cannot be prepared, and then nothing plays.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No reference to the player is kept, so it is released here once playback ends.
                mp.release();
            }
        });
        player.start();
    }
}
