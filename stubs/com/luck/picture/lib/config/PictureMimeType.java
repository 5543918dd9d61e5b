// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config), which no registry
// here serves: the media type the gallery offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
