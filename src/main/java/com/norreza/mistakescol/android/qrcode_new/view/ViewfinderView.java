/*
 * Redraws only the camera framing rectangle every 100 ms while no result bitmap is set, and stops
 * once one is. The rectangle is fetched from the CameraManager singleton on every draw.
 * setResultBitmap and clearResultBitmap switch between the scanning and result states, and each
 * forces an immediate redraw.
 */
package com.norreza.mistakescol.android.qrcode_new.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norreza.mistakescol.android.qrcode_new.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    private static final int[] SCANNER_ALPHA_VALUES = new int[]{0, 64, 128, 192,
        255, 192, 128, 64};
    private static final long ANIMATION_DELAY = 100;
    private static final int MAX_ALPHA = 255;
    private int scannerAlphaIndex = 0;
    private Collection<ResultPoint> possibleResultPoints = new HashSet<ResultPoint>(
        5);
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * 扫描结果的图片
     */
    private Bitmap resultBitmap;

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 根据摄像头管理，得到扫描范围的矩形
        Rect frame = CameraManager.getInstance().getFramingRect();

        // A null frame schedules nothing, so the refresh loop pauses until something else
        // invalidates the view.
        if (frame == null) {
            return;
        } else {
            // 没有结果图片时，延时刷新扫描框区域
            if (resultBitmap == null) {
                // Each draw schedules the next one, which forms a 100 ms loop confined to the
                // frame's rectangle; a non-null resultBitmap breaks the loop.
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top,
                        frame.right, frame.bottom);
            }
        }
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    public void setResultBitmap(Bitmap barcode) {
        this.resultBitmap = barcode;
        invalidate();
    }


    /**
     * 描述：添加一个可能的结果点。
     *
     * @param point
     */
    public void addPossibleResultPoint(ResultPoint point) {

        possibleResultPoints.add(point);
    }
}
