// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry here serves:
// create(activity).openGallery(type)[.maxSelectNum(1)][.selectionMode(SINGLE)][.enableCrop(..)]
// [.compress(..)].forResult(code) lets the user pick one picture through the system's picker (PictureSelectorActivity), and
// obtainMultipleResult reads the picks back in onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only PictureConfig.TYPE_IMAGE is offered. */
    public SelectionModel openGallery(int mimeType) {
        // mimeType is ignored and the result is always a picture, whereas the library also offers
        // video and audio for other types.
        return new SelectionModel(activity);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object list = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    public static final class SelectionModel {
        private final Activity activity;
        private boolean enableCrop;
        private boolean compress;

        SelectionModel(Activity activity) {
            this.activity = activity;
        }

        /** The system's picker gives one picture, so only 1 is offered. */
        public SelectionModel maxSelectNum(int max) {
            // Throws for any other count, where the library shows its own grid that lets the user
            // pick that many.
            if (max != 1) {
                throw new IllegalArgumentException("only one picture can be picked");
            }
            return this;
        }

        /** Only PictureConfig.SINGLE is offered. */
        public SelectionModel selectionMode(int mode) {
            if (mode != PictureConfig.SINGLE) {
                throw new IllegalArgumentException("only single selection is offered");
            }
            return this;
        }

        /** Crops the picture to its centre square. */
        public SelectionModel enableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        /** Compresses the (cropped) picture with Luban. */
        public SelectionModel compress(boolean enable) {
            compress = enable;
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(activity, PictureSelectorActivity.class);
            intent.putExtra(PictureConfig.EXTRA_ENABLE_CROP, enableCrop);
            intent.putExtra(PictureConfig.EXTRA_COMPRESS, compress);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
