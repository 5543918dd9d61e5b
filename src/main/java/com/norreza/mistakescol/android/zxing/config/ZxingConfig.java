/*
 * Serializable set of on/off switches for the QR scanner: beep, shake, the flashlight and album
 * buttons, and a full-screen scan area. All start on, so a caller only sets the ones it wants off
 * before passing the object along.
 */
package com.norreza.mistakescol.android.zxing.config;

import java.io.Serializable;

/**
 * Options of the QR scanner, handed to CaptureActivity as the "zxingConfig" extra.
 */
public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean showFlashLight = true;
    private boolean showAlbum = true;
    private boolean fullScreenScan = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public void setShowFlashLight(boolean showFlashLight) {
        this.showFlashLight = showFlashLight;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
