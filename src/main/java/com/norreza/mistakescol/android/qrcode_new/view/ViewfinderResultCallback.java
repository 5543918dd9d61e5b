/*
 * Implements ZXing's ResultPointCallback for the viewfinder; the decoder reports candidate points
 * through foundPossibleResultPoint, and each one is dropped without touching the held view.
 */
package com.norreza.mistakescol.android.qrcode_new.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 描述：ResultPointCallback 的实现，发现的目标点目前不做处理
 */
public final class ViewfinderResultCallback implements ResultPointCallback {

    private final ViewfinderView viewfinderView;

    public ViewfinderResultCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
    }

}
