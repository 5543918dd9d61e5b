/*
 * Receivers must apply the given matrix themselves, because the bytes stay as captured.
 */
package com.norreza.mistakescol.android.camera.listener;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Results of JCameraView: a picture as JPEG bytes with the matrix that turns it upright, or a
 * recorded video.
 */
public interface CameraListener {
    void onPictureTaken(byte[] data, Matrix matrix);

    /**
     * The video comes as a url string, not as bytes.
     */
    void onVideoRecorded(String url, Bitmap firstFrame);
}
