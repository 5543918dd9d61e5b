package com.caltezo.utils;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * The "mistakes" folder where the camera, rotation and avatar pictures are written.
     */
    public static final String PICTURE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "mistakes";
}
