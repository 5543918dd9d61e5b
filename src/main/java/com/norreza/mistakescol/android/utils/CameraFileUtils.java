/*
 * Keeps the camera's storage folders in order: prepareStorage makes sure the picture and video
 * folders exist before capture, and clearStorage empties the video folder while leaving the
 * picture folder untouched.
 */
package com.norreza.mistakescol.android.utils;

import android.content.Context;

import com.caltezo.util.PathConfig;
import com.caltezo.utils.CacheUtils;
import com.caltezo.utils.Constants;

import java.io.File;

/**
 * The folders the in-app camera writes to.
 */
public class CameraFileUtils {

    /**
     * Creates the picture folder and the recorder folder when they are missing.
     */
    public static void prepareStorage(Context context) {
        new File(Constants.PICTURE_DIR).mkdirs();
        new File(PathConfig.videoPath).mkdirs();
    }

    /**
     * Removes what earlier camera sessions left in the recorder folder; the pictures, which may
     * be picked already, stay.
     */
    public static void clearStorage(Context context) {
        // listFiles returns null when the folder is missing or unreadable, so that case deletes
        // nothing; every entry, file or subfolder, goes to CacheUtils.deleteDir.
        File[] files = new File(PathConfig.videoPath).listFiles();
        if (files != null) {
            for (File file : files) {
                CacheUtils.deleteDir(file);
            }
        }
    }
}
