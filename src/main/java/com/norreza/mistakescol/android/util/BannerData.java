/*
 * Builds the banner image list from two of the app's own mipmap images, each addressed as an
 * android.resource URI under the app's package name so that URI-based image loaders can open it,
 * and can shuffle their order.
 */
package com.norreza.mistakescol.android.util;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The banner pictures of the sample screens: the app's own images as resource URIs.
 */
public class BannerData {

    public static List<String> getDefaultImageUrls(boolean shuffle) {
        // The numeric resource id is appended after the package, which the android.resource scheme
        // accepts in place of a type and name path.
        String prefix = "android.resource://" + App.getAppContext().getPackageName() + "/";
        List<String> urls = new ArrayList<>();
        urls.add(prefix + R.mipmap.small_logo);
        urls.add(prefix + R.mipmap.ic_launcher);
        if (shuffle) {
            Collections.shuffle(urls);
        }
        return urls;
    }
}
