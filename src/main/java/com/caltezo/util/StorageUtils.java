package com.caltezo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder dirName on external storage (or in the app's files when preferExternal is false
     * or no card is mounted), created when missing.
     */
    public static File getDirectory(Context context, String dirName, boolean preferExternal) {
        File root = preferExternal && isSdCardAvailable()
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
