/*
 * Thin static wrappers over Glide that load a path into an ImageView plainly, centre-cropped, or
 * cut to a circle.
 */
package com.norreza.mistakescol.android.f;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    public static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * The placeholder is also the error image, so a failed or empty load leaves the placeholder
     * shown rather than a blank view.
     */
    public static void loadCenterCropImageWithPlaceholder(Context context, String path, ImageView imageView, int placeholder) {
        Glide.with(context).load(path)
                .apply(RequestOptions.centerCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Same placeholder and error handling as the centre-crop load, but the bitmap is cut to a
     * circle.
     */
    public static void loadCircleImage(Context context, String path, ImageView imageView, int placeholder) {
        Glide.with(context).load(path)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
