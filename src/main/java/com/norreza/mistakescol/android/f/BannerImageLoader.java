/*
 * Lets the banner widget draw each slide through Glide; path goes to Glide unchanged, so any model
 * Glide accepts, such as a URL string, resource id or file, works.
 */
package com.norreza.mistakescol.android.f;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Draws the banner's pictures with Glide.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
