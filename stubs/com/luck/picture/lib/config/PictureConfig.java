// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib.config), which no registry
// here serves: the request code and media type the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int TYPE_IMAGE = 1;
    public static final int SINGLE = 1;

    /** Intent extras between PictureSelector and PictureSelectorActivity. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_ENABLE_CROP = "extra_enable_crop";
    public static final String EXTRA_COMPRESS = "extra_compress";

    private PictureConfig() {
    }
}
