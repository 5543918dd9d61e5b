package com.caltezo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Draws the view as it is now into dirName/fileName.jpg on external storage and returns the
     * file's path; with notifyGallery the media scanner is told about the new file.
     */
    public static String saveView(Activity activity, View view, String fileName, boolean notifyGallery,
                                  String dirName) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(StorageUtils.getDirectory(activity, dirName, true), fileName + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        if (notifyGallery) {
            ErrorReporter.notifyMediaScan(file.getPath(), activity);
        }
        return file.getPath();
    }
}
