package com.norreza.mistakescol.android.camera.listener;

/**
 * Errors of JCameraView.
 */
public interface CameraErrorListener {
    /** The camera could not be opened or stopped working. */
    void onCameraError();

    /** Recording needs the microphone, and it was refused. */
    void onAudioPermissionDenied();
}
