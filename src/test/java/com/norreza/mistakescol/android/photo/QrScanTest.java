/*
 * Runs the QR scanner screen with a shadow camera that records which camera last asked for a
 * one-shot preview frame, so the test can feed frames by hand. openScanner starts the configured
 * Intent and then calls surfaceCreated on every surface callback itself. After that, a preview
 * request must have been made. Frames are 640x480 NV21 bytes, either flat grey or with a QR code
 * painted into the luma plane. A frame that decodes must finish the screen with RESULT_OK and the
 * text under codedContent. A blank frame must lead to a new request.
 */
package com.norreza.mistakescol.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.qrcode_new.CaptureActivity;
import com.norreza.mistakescol.android.zxing.config.ZxingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The QR scanner decodes a camera frame holding a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrScanTest.ScanCamera.class)
public class QrScanTest {

    /** Robolectric's camera; remembers the camera that was last asked for a preview frame. */
    @Implements(Camera.class)
    public static class ScanCamera extends ShadowCamera {
        /**
         * Static so the tests can reach the shadow once the activity is open. It is cleared before
         * each scan so an old value cannot satisfy the checks.
         */
        static ScanCamera asked;

        @Implementation
        @Override
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // Calls super first so Robolectric stores the callback that invokePreviewCallback
            // later calls. A null callback clears asked.
            super.setOneShotPreviewCallback(callback);
            asked = callback == null ? null : this;
        }
    }

    /** The Intent TakeAPictureFragment builds for the scan type, once the surface is there. */
    private static Activity openScanner() throws Exception {
        ScanCamera.asked = null;
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setShowFlashLight(false);
        config.setShowAlbum(false);
        config.setFullScreenScan(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        intent.putExtra("vibrate", false);
        Activity scanner = TestSupport.start(intent);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // The shadow SurfaceView never creates a surface on its own, so the test calls
        // surfaceCreated on each registered callback. This is what leads to the preview request
        // checked below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertNotNull("no preview frame asked for", ScanCamera.asked);
        return scanner;
    }

    /** A 640x480 NV21 preview frame: grey, or holding the QR code of text. */
    private static byte[] frame(String text) throws Exception {
        int width = 640;
        int height = 480;
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so the
        // frame is 640*480*3/2 = 460800 bytes. Filling with 128 gives mid grey with neutral
        // chroma.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The 360-pixel code is centred: it starts at x = (640-360)/2 = 140 and y =
                    // (480-360)/2 = 60, so pixel (140,60) reads module (0,0).
                    int cx = x - (width - 360) / 2;
                    int cy = y - (height - 360) / 2;
                    boolean dark = cx >= 0 && cy >= 0 && cx < 360 && cy < 360 && code.get(cx, cy);
                    // Only the luma plane is written. Dark modules get the low value and every
                    // other pixel, including those outside the code, gets the high one, while the
                    // chroma stays at 128.
                    nv21[y * width + x] = (byte) (dark ? 16 : 235);
                }
            }
        }
        return nv21;
    }

    @Test
    public void decodesTheCodeInAFrame() throws Exception {
        Activity scanner = openScanner();
        // invokePreviewCallback hands the frame to the callback the scanner registered, as if the
        // camera had delivered it.
        ScanCamera.asked.invokePreviewCallback(frame("https://mistakescol.example/bind?code=8731"));
        // Polls until the screen finishes, then reads the result it left.
        TestSupport.waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://mistakescol.example/bind?code=8731",
                shadowOf(scanner).getResultIntent().getStringExtra("codedContent"));
    }

    @Test
    public void aFrameWithoutACodeAsksForTheNext() throws Exception {
        Activity scanner = openScanner();
        // The first camera is kept because asked is cleared next. Any non-null asked after that
        // can only come from a new request made after the grey frame.
        ScanCamera first = ScanCamera.asked;
        ScanCamera.asked = null;
        first.invokePreviewCallback(frame(null));
        TestSupport.waitFor(() -> ScanCamera.asked != null);
        // A frame without a code must leave the scanner open.
        assertFalse(scanner.isFinishing());
    }
}
