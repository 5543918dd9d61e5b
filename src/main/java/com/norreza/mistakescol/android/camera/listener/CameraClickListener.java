/*
 * Single callback with no arguments; the listener gets no details about the tap.
 */
package com.norreza.mistakescol.android.camera.listener;

/**
 * A tap on one of JCameraView's side buttons.
 */
public interface CameraClickListener {
    void onClick();
}
