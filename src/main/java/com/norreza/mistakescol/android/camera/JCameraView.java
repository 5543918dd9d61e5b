/*
 * Drives the back camera's lifecycle inside a single view. onResume opens and configures the
 * camera, and onPause releases it. Both onResume and surfaceCreated call startPreview, and only
 * the second of the two actually starts the preview, because it needs both a camera and a surface.
 * The camera handle and the surfaceReady, resumed and capturing flags are shared between the
 * lifecycle calls, the surface callbacks and the picture callback.
 */
package com.norreza.mistakescol.android.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.DensityUtils;
import com.norreza.mistakescol.android.camera.listener.CameraClickListener;
import com.norreza.mistakescol.android.camera.listener.CameraErrorListener;
import com.norreza.mistakescol.android.camera.listener.CameraListener;

import java.util.List;

/**
 * The in-app camera: a preview of the back camera (android.hardware.Camera) on a SurfaceView,
 * with a capture button between a left (back) and a right button and a tip above them. A
 * capture hands the JPEG bytes and the matrix that turns the picture upright to the
 * CameraListener; camera failures go to the CameraErrorListener.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /** Features: capture only, record only, both. */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private final SurfaceView surfaceView;
    private final TextView tipView;
    private final View captureButton;
    private final TextView leftButton;

    private Camera camera;
    /**
     * Index of the opened camera, or -1 when no back camera was found and Camera.open() picked the
     * camera; pictureRotation then falls back to 90 degrees.
     */
    private int cameraId = -1;
    /**
     * Cleared by surfaceDestroyed and set by surfaceCreated; startPreview does nothing while it is
     * false.
     */
    private boolean surfaceReady;
    /**
     * True from a shutter press until its picture arrives or fails, so a second tap in between
     * does nothing.
     */
    private boolean capturing;
    /**
     * Checked in the picture callback so that a capture finishing after onPause does not restart
     * the preview.
     */
    private boolean resumed;

    private int features = BUTTON_STATE_BOTH;
    /**
     * At 1 the preview is not restarted after a picture; any other value resumes it.
     */
    private int bOnePhoto;
    private String saveVideoPath;
    private int mediaQuality;

    private CameraListener cameraListener;
    private CameraErrorListener errorListener;
    private CameraClickListener leftClickListener;
    private CameraClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The SurfaceView is added first so that the bottom bar with the tip and the buttons is drawn
     * above the preview.
     */
    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        // This registration is how surfaceCreated and surfaceDestroyed keep surfaceReady current.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp, used as the bar's bottom padding and as the back button's padding on every side.
        int pad = DensityUtils.dp2px(context, 24);
        bottom.setPadding(0, 0, 0, pad);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setVisibility(GONE);
        bottom.addView(tipView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout buttons = new FrameLayout(context);
        // The shutter button is a 72 dp square, centred in the button row.
        int size = DensityUtils.dp2px(context, 72);
        captureButton = new CaptureButton(context);
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        buttons.addView(captureButton, new LayoutParams(size, size, Gravity.CENTER));

        leftButton = new TextView(context);
        leftButton.setText("返回");
        leftButton.setTextColor(Color.WHITE);
        leftButton.setPadding(pad, pad, pad, pad);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        buttons.addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT));
        bottom.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setbOnePhoto(int bOnePhoto) {
        this.bOnePhoto = bOnePhoto;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    /**
     * BUTTON_STATE_ONLY_CAPTURE (257), BUTTON_STATE_ONLY_RECORDER or BUTTON_STATE_BOTH. This view
     * takes pictures only; recording is not offered.
     */
    public void setFeatures(int features) {
        this.features = features;
        // Disabling also greys the inner circle, because onDraw reads isEnabled. takePicture
        // repeats the features check.
        captureButton.setEnabled(features != BUTTON_STATE_ONLY_RECORDER);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        // An empty or null tip sets GONE, so the tip takes no space and the buttons move down.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    /** The recording bit rate; kept for recording, which this view does not offer. */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setErrorLisenter(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setLeftClickListener(CameraClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    /** The right button shows no icon here, so it stays hidden; the listener is kept. */
    public void setRightClickListener(CameraClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /** Opens the camera; the preview starts as soon as the surface exists. */
    public void onResume() {
        resumed = true;
        // openCamera returns at once while a camera is held, so a repeated onResume does not open
        // a second one.
        openCamera();
        startPreview();
    }

    /** Stops the preview and hands the camera back. */
    public void onPause() {
        // resumed is cleared before the release, so a late picture callback will not try to
        // restart the preview.
        resumed = false;
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            cameraId = findBackCamera();
            // Without a back camera the no-argument Camera.open() is used, and it can return null,
            // which the check below turns into the common error path.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it, since an unsupported
            // mode would make setParameters fail.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Picks the picture size with the most pixels; see largest.
            Camera.Size pictureSize = largest(parameters.getSupportedPictureSizes());
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            camera.setParameters(parameters);
            // The preview gets the same rotation that takePicture later puts into the matrix, so
            // what is shown matches the saved picture.
            camera.setDisplayOrientation(pictureRotation());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere during opening or setup releases the half-configured camera,
            // leaving camera null so that startPreview and takePicture return early afterwards.
            releaseCamera();
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }

    private void startPreview() {
        // Both the camera and the surface must exist; whichever of onResume or surfaceCreated
        // comes second starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }

    private void releaseCamera() {
        // Resetting the flag means a picture cut short by the release does not block the first
        // capture after the next onResume.
        capturing = false;
        if (camera != null) {
            // Stopping the preview and detaching the surface can throw on a failed camera; the
            // catch lets release() below still run.
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        // Ignored without a camera, while a picture is in flight, or in record-only mode.
        if (camera == null || capturing || features == BUTTON_STATE_ONLY_RECORDER) {
            return;
        }
        capturing = true;
        final Matrix matrix = new Matrix();
        // The rotation is computed at the moment of the press, so it reflects the screen
        // orientation at that time.
        matrix.setRotate(pictureRotation());
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The flag is cleared first so the next tap works even if the listener throws.
                    capturing = false;
                    // The preview stops with each picture; it goes on unless one picture ends
                    // the screen.
                    if (bOnePhoto != 1 && camera != null && resumed) {
                        try {
                            camera.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Null picture data is not passed on, and the listener is simply not called.
                    if (cameraListener != null && data != null) {
                        cameraListener.onPictureTaken(data, matrix);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            capturing = false;
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }

    private int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first back-facing camera index, or -1 when there is none.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /** Degrees the back camera's image is turned from the screen's current orientation. */
    private int pictureRotation() {
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        // 90 is used only when no camera id is known, because the default Camera.open() was used.
        int orientation = 90;
        if (cameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
        }
        // Adding 360 keeps the result from going negative. Example: a sensor at 90 with the screen
        // at 0 gives 90, with the screen at 90 gives 0, and with the screen at 270 gives
        // (90-270+360)%360 = 180.
        return (orientation - degrees + 360) % 360;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Sizes are compared by area, and ties keep the earlier entry. Example: 4000x3000
                // = 12,000,000 beats 3840x2160 = 8,294,400. An empty or null list gives null.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag is set before startPreview, which needs it to go ahead.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here, while the camera stays open, so surfaceCreated can start
        // the preview again without reopening it.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** The round shutter button. */
    private static class CaptureButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CaptureButton(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The outer radius is half the smaller side, and the inner circle uses 75% of it; at
            // 72 dp that is 36 dp and 27 dp.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            // A translucent light-grey outer ring sits behind the white or grey centre.
            paint.setColor(0xCCDDDDDD);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.75f, paint);
        }
    }
}
