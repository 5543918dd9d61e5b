// Stand-in for PictureSelector's picking screen (com.luck.picture.lib), which no registry here
// serves: an invisible step that opens the system's picture picker, copies the picked picture
// into the picker's cache folder, crops it to the centre square and compresses it when asked,
// and returns it as a LocalMedia list. Needs a manifest entry (translucent theme).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Uri uri = data.getData();
        final boolean crop = getIntent().getBooleanExtra(PictureConfig.EXTRA_ENABLE_CROP, false);
        final boolean compress = getIntent().getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocalMedia media = process(uri, crop, compress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (media == null) {
                            setResult(RESULT_CANCELED);
                        } else {
                            ArrayList<LocalMedia> list = new ArrayList<>();
                            list.add(media);
                            Intent result = new Intent();
                            result.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private LocalMedia process(Uri uri, boolean crop, boolean compress) {
        try {
            File dir = PictureFileUtils.getCacheDir(this);
            // The pick is copied into the cache folder, so the media's path names this copy rather
            // than the picture's place in the gallery as in the library.
            File original = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(original);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            LocalMedia media = new LocalMedia(original.getAbsolutePath());
            File current = original;
            if (crop) {
                File cut = cropSquare(original, new File(dir, "cut_" + System.currentTimeMillis() + ".jpg"));
                if (cut != null) {
                    media.setCutPath(cut.getAbsolutePath());
                    current = cut;
                }
            }
            if (compress) {
                File compressed = Luban.with(this).load(current).get().get(0);
                media.setCompressPath(compressed.getAbsolutePath());
            }
            return media;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File cropSquare(File source, File target) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts the centred square with no user input, e.g. a 4000x3000 picture gives a 3000x3000
        // cut starting at x 500, while the library opens uCrop so the user frames the crop.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        OutputStream out = new FileOutputStream(target);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            if (square != bitmap) {
                square.recycle();
            }
            bitmap.recycle();
        }
        return target;
    }
}
