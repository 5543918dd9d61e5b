/*
 * Holds static state shared between screens, chiefly the picked paths, the pick count and the pick
 * limit, which PhotoAlbumShowActivity reads and writes. decodeSampled loads a file as a Bitmap
 * shrunk by a power of two.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoCounter {
    /**
     * The fields are static and public, so every screen in the process sees and changes the same
     * values.
     */
    static public int pendingIndex = 0;
    static public boolean enabled = true;
    static public List<Bitmap> bitmaps = new ArrayList<>();
    static public List<String> selectedPaths = new ArrayList<>();
    static public int selectedCount;
    static public int maxCount;

   public static Bitmap decodeSampled(String path) throws IOException {



        BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(path)));
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions. The stream is then closed and reopened,
        // because that read consumed it.
        BitmapFactory.decodeStream(stream, null, options);
        stream.close();

        int shift
                = 0;
          // Doubles the sample size until both sides are at most 1000px. For example, 4000x3000
          // needs shift 2 (1000x750), so inSampleSize is 4. A failed bounds read leaves -1, which
          // never exceeds 1000, so shift stays 0.
          while (options.outWidth >> shift > 1000 || options.outHeight >> shift > 1000) {
            shift
                    ++;
        }


        stream = new BufferedInputStream(new FileInputStream(new File(path)));
        // Calculate inSampleSize
        options.inSampleSize
                = (int) Math.pow(2, shift);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds
                = false;

        Bitmap b = BitmapFactory.decodeStream(stream, null, options);
        stream.close();


        return b;
    }

}
