/*
 * A process-wide singleton that owns one android.hardware.Camera and its preview state, so
 * whatever opens it must also close it. openDriver and then startPreview must run before
 * requestPreviewFrame does anything. The preview size learned in openDriver and the screen size
 * from init feed the framing-rect maths.
 */
package com.norreza.mistakescol.android.qrcode_new.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the QR scanner (android.hardware.Camera, portrait): opens it on a surface,
 * runs the preview, hands out single preview frames, and knows the framing rectangle that the
 * viewfinder shows and the decoder reads.
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private Point screenSize;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Tracks startPreview and stopPreview so each is called only when the camera is in the
     * matching state.
     */
    private boolean previewing;

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /** Learns the screen size; call before the framing rect is needed. */
    public void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenSize = size;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a second openDriver only rebinds the surface and
        // settings.
        if (camera == null) {
            // Camera.open with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // Rotates only the on-screen preview to portrait; frames still arrive in landscape, which
        // is why the decoder rotates them.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Read back after setParameters so the size matches the frames the camera will deliver.
        previewSize = camera.getParameters().getPreviewSize();
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame (NV21) goes to the callback once. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** Preview width and height as the camera delivers frames (landscape). */
    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /** The square in screen coordinates where codes are looked for; null before init. */
    public Rect getFramingRect() {
        if (screenSize == null) {
            return null;
        }
        // Five eighths of the shorter screen side, centred: on a 1080x1920 screen the side is 675,
        // left is 202 and top is 622.
        int side = Math.min(screenSize.x, screenSize.y) * 5 / 8;
        int left = (screenSize.x - side) / 2;
        int top = (screenSize.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The framing rect in the coordinates of a frame turned upright (portrait: width is the
     * preview's height); null before the camera is open.
     */
    public Rect getFramingRectInPreview() {
        Rect frame = getFramingRect();
        if (frame == null || previewSize == null) {
            return null;
        }
        int frameWidth = previewSize.height;
        int frameHeight = previewSize.width;
        Rect rect = new Rect();
        // Scales screen coordinates to the upright frame by integer division. With a 1080x1920
        // screen and a 1280x720 preview (frame 720 wide, 1280 high), the rect becomes left 134,
        // top 414, right 584, bottom 864.
        rect.left = frame.left * frameWidth / screenSize.x;
        rect.right = frame.right * frameWidth / screenSize.x;
        rect.top = frame.top * frameHeight / screenSize.y;
        rect.bottom = frame.bottom * frameHeight / screenSize.y;
        return rect;
    }
}
