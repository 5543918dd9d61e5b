/*
 * Wraps two screen launches: PictureSelector for choosing one image, and PhotoViewerActivity for
 * paging through a list of image paths.
 */
package com.norreza.mistakescol.android.f;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.norreza.mistakescol.android.ui.PhotoViewerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the avatar picker and the photo viewer.
 */
public class PhotoPicker {

    /**
     * One picture from the gallery (or the camera inside the picker), cropped and compressed as
     * asked; the result comes back as PictureConfig.CHOOSE_REQUEST.
     */
    public static void openAvatarPicker(Activity activity, boolean crop, boolean compress) {
        // Single selection mode with a maximum of one, so the returned list holds at most one
        // picture.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(crop)
                .compress(compress)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Shows the pictures in PhotoViewerActivity from curPos; isSave 1 shows the save bar.
     */
    public static void openPhotoViewer(Activity activity, List<String> paths, int curPos, int isSave) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        // The list is copied into an ArrayList because this extra needs that type; the receiver
        // must use the keys imageUrls, curPos and isSave.
        intent.putStringArrayListExtra("imageUrls", new ArrayList<>(paths));
        intent.putExtra("curPos", curPos);
        intent.putExtra("isSave", isSave);
        activity.startActivity(intent);
    }
}
