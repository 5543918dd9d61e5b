/*
 * Declares the hooks a camera screen implements to receive progress, zoom, touch focus, capture
 * start and end, raw frames with their matrix and lens flag, saved images and tips.
 */
package com.norreza.mistakescol.android.camera.callback;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 相机回调接口
 */

public interface CameraCallback {
    void setProgress(int progress);
    void setZoomLevel(int level);
    boolean onTouchFocus(float x, float y);
    void onCaptureStarted();
    void onCaptureFinished();
    void onFrameCaptured(final byte[] data, final Matrix matrix, final boolean backCamera);
    void onImageSaved(Bitmap bitmap, String path);
    void setTip(String tip);
}
