/*
 * Runs a scan loop one frame at a time: the main thread asks CameraManager for a single preview
 * frame, a HandlerThread decodes it, and the answer is posted back. The main thread then either
 * finishes with the text or requests the next frame. Only one frame is in flight at a time, so the
 * shared MultiFormatReader is used only from the decode thread. running gates both new requests
 * and late results, and hasSurface decides whether the camera opens in onResume or in
 * surfaceCreated.
 */
package com.norreza.mistakescol.android.qrcode_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.qrcode_new.camera.CameraManager;
import com.norreza.mistakescol.android.qrcode_new.view.ViewfinderResultCallback;
import com.norreza.mistakescol.android.qrcode_new.view.ViewfinderView;
import com.norreza.mistakescol.android.zxing.config.ZxingConfig;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner: the camera preview runs on preview_view, each frame is decoded with ZXing inside
 * the framing rect the viewfinder shows (or the whole frame with full-screen scan), and the first
 * code ends the screen with RESULT_OK and its text as the "codedContent" extra, after the beep
 * and shake that the "zxingConfig" extra asks for.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String EXTRA_CODED_CONTENT = "codedContent";

    private ZxingConfig config;
    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; the camera can only be opened while
     * it is true.
     */
    private boolean hasSurface;
    /**
     * True only while resumed and still scanning; it is checked before every frame request and
     * every posted result.
     */
    private boolean running;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Gives the shared CameraManager the screen size before any framing rect is computed.
        CameraManager.getInstance().init(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Result points found while decoding reach the viewfinder through this callback, which
        // runs on the decode thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinderView));
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        SurfaceHolder holder = previewView.getHolder();
        // After a pause with the surface still alive, surfaceCreated will not fire again, so the
        // camera must be opened here.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        running = false;
        // Drops queued decodes and results; a decode already running may still post, and the
        // running check discards that result.
        decodeHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        CameraManager.getInstance().closeDriver();
        // With a live surface the callback stays registered, so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decodeThread.quit();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
            CameraManager.getInstance().startPreview();
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or start the camera closes the scanner with no result set, so
            // the caller sees RESULT_CANCELED.
            finish();
        }
    }

    private void requestFrame() {
        // Once running is false the loop simply stops, because no further one-shot callback is
        // set.
        if (running) {
            CameraManager.getInstance().requestPreviewFrame(previewCallback);
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Camera.Size size = CameraManager.getInstance().getPreviewSize();
            // A missing frame or preview size just asks for the next frame rather than ending the
            // loop.
            if (data == null || size == null) {
                requestFrame();
                return;
            }
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String text = decode(data, size.width, size.height);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!running) {
                                return;
                            }
                            if (text != null) {
                                handleDecode(text);
                            } else {
                                requestFrame();
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Turns the landscape frame upright and decodes the part to scan; null when no code is found.
     */
    private String decode(byte[] data, int width, int height) {
        // Frames shorter than one luminance plane are skipped; only the first width*height bytes,
        // the NV21 Y plane, are read.
        if (data.length < width * height) {
            return null;
        }
        // Rotates the landscape frame 90 degrees clockwise: source pixel (x, y) lands in row x,
        // column height-1-y of a frame that is height wide. With width 4 and height 2, pixel (0,0)
        // goes to index 1 and pixel (3,1) to index 3*2+0 = 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int frameWidth = height;
        int frameHeight = width;
        Rect rect = config.isFullScreenScan() ? null : CameraManager.getInstance().getFramingRectInPreview();
        // intersect clips the rect to the frame; a rect lying outside the frame, or left empty,
        // falls back to scanning the whole frame.
        if (rect == null || !rect.intersect(0, 0, frameWidth, frameHeight) || rect.isEmpty()) {
            rect = new Rect(0, 0, frameWidth, frameHeight);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, frameWidth, frameHeight,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset in finally so state from this frame never carries into the next decode.
            reader.reset();
        }
    }

    private void handleDecode(String text) {
        running = false;
        if (config.isPlayBeep()) {
            // Plays at full volume on the music stream. The 150 ms beep is released after 300 ms
            // by its own handler, which onPause's clearing of mainHandler does not cancel.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, 300);
        }
        if (config.isShake()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CODED_CONTENT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation counts, and the camera opens here only while resumed; otherwise
        // onResume opens it.
        if (!hasSurface) {
            hasSurface = true;
            if (running) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
