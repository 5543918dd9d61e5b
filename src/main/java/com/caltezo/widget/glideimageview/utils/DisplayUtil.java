/*
 * Copies the screen width and height in pixels, and the density, into static fields; they stay
 * zero until init runs and keep the values from that call.
 */
package com.caltezo.widget.glideimageview.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen size; dp to px conversions go through com.caltezo.util.DensityUtils.
 */
public class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
