package com.caltezo.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the files in dir whose names start with prefix, and tells the media scanner.
     */
    public static void deleteFilesByPrefix(Context context, File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix) && file.delete()) {
                ErrorReporter.notifyMediaScan(file.getPath(), context);
            }
        }
    }
}
