package com.caltezo.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's own cache folders on external storage, emptied by "clear cache".
 */
public class CachePaths {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "msctApp";
    public static final String CACHE_DIR = ROOT + File.separator + "cache";
    public static final String TEMP_DIR = ROOT + File.separator + "temp";
}
