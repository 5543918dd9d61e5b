package com.caltezo.util;

import android.os.Environment;

import java.io.File;

public class PathConfig {
    /**
     * Where the in-app camera keeps recorded videos.
     */
    public static String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "mistakes_media_recorder";
}
