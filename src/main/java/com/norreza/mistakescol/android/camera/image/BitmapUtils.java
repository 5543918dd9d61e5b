/*
 * Writes bitmaps and streams as JPEG files into an album folder under external storage, loads
 * image files back at full or reduced size, and rotates or transforms bitmaps. Every save method
 * first sets the shared static folderName and then calls getAlbumDir, which builds and caches
 * savePath on first use, so the folder picked by the first save is kept for later saves. The save,
 * rotate and transform methods recycle the passed-in bitmap once they succeed, so callers must
 * switch to the returned bitmap or path. Save failures are printed and reported as an empty path.
 */
package com.norreza.mistakescol.android.camera.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.caltezo.util.FileUtils;
import com.caltezo.util.ErrorReporter;
import com.caltezo.utils.Constants;
import com.norreza.mistakescol.android.base.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap util
 */
public class BitmapUtils {
    /**
     * Resolved once when the class loads; every album folder sits directly under this root.
     */
    private static final File storageRoot = Environment.getExternalStorageDirectory(); // 获取外部存储
    /**
     * Empty means the album path has not been built yet; getAlbumDir fills it on first use and
     * then keeps it.
     */
    private static String savePath = "";
    /**
     * Overwritten by every save method before it calls getAlbumDir, but only read while savePath
     * is still empty.
     */
    private static String folderName = "JCamera";

    /**
     * 获取保存图片的目录
     */
    private static String getAlbumDir() {
        // Only the first call builds the path from folderName; later calls return the cached
        // value, e.g. saving to album A and then B writes both into A's folder.
        if (savePath.equals("")) {
            savePath = storageRoot.getAbsolutePath() + File.separator + folderName;
            File file = new File(savePath);
            if (!file.exists()) {
                // mkdir creates only the last level and its result is not checked; a failure shows
                // up later when the output stream cannot be opened.
                file.mkdir();
            }
        }
        return savePath;
    }

    /**
     * 保存bitmap
     */
    public static String saveBitmap(String albumName, Bitmap bitmap) {
        // Set before getAlbumDir so the album name takes effect if this is the first save.
        folderName = albumName;
        String imagePath = "";
        String storePath = getAlbumDir();
        long dataTake = System.currentTimeMillis();
        // The file name carries the current time in milliseconds after the camerapicture_ prefix.
        imagePath = storePath + File.separator + "camerapicture_" + dataTake + ".jpg";

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(imagePath);
            bos = new BufferedOutputStream(fos);
            // Quality 100 is the highest JPEG setting; the whole bitmap is encoded straight into
            // the buffered file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            fos.close();
            if (bitmap != null) {
                // The caller's bitmap is recycled only after a successful write, so it must not be
                // drawn or reused afterwards; on an exception it stays intact and the path becomes
                // empty.
                bitmap.recycle();
                ErrorReporter.releaseMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * 保存旋转的bitmap
     */
    public static String saveRotatedBitmap(String albumName, Bitmap bitmap) {
        folderName = albumName;
        String imagePath = "";
        String storePath = getAlbumDir();
        long dataTake = System.currentTimeMillis();
        // Same flow as saveBitmap, differing only in the rotatepicture_ prefix; it also recycles
        // the bitmap on success.
        imagePath = storePath + File.separator + "rotatepicture_" + dataTake + ".jpg";

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(imagePath);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            fos.close();
            if (bitmap != null) {
                bitmap.recycle();
                ErrorReporter.releaseMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * 压缩bitmap大小
     * 只有超过8MB时才压缩保存并返回新路径，否则返回传入的路径
     */
    public static String saveCompressedBitmap(String imagePath, String albumName, Bitmap bitmap) {
        folderName = albumName;
        String storePath = getAlbumDir();
        long dataTake = System.currentTimeMillis();
        // The folder and target path are prepared even when the image turns out small enough that
        // nothing is written.
        String compressedPath = storePath + File.separator + "camerapicture_" + dataTake + ".jpg";

        try {

            int options = 100;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // This first encode at quality 100 stays in memory only so its size can be measured.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            // Size is compared in whole KB against 8192 KB (8 MiB); smaller images skip the block,
            // so the passed imagePath is returned and the bitmap is not recycled.
            if (baos.toByteArray().length / 1024 >= 8 * 1024) {
                // Each pass re-encodes 10 points lower, 90, 80 down to 20; when options reaches 10
                // the encode at 10 is kept whatever its size. An image of exactly 8192 KB enters
                // the if but not the loop and is written at 100.
                while (baos.toByteArray().length / 1024 > 8 * 1024) {
                    // reset drops the previous encode so the stream holds only one JPEG.
                    baos.reset();
                    options -= 10;
                    if (options <= 10) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                        break;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }
                FileOutputStream fos = new FileOutputStream(compressedPath);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                baos.flush();
                baos.close();
                if (bitmap != null) {
                    bitmap.recycle();
                    ErrorReporter.releaseMemory();
                }
                // Only here does the result switch to the new file; any exception anywhere in the
                // block yields an empty string.
                imagePath = compressedPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * 保存流文件
     */
    public static String saveStream(String albumName,InputStream is) {
        // Older headphoto_ files in Constants.PICTURE_DIR are removed before the new one is
        // written.
        FileUtils.deleteFilesByPrefix(App.getAppContext(),new File(Constants.PICTURE_DIR),"headphoto_");

        folderName = albumName;
        String imagePath = "";
        String storePath = getAlbumDir();
        long dataTake = System.currentTimeMillis();
        // The new file uses the same headphoto_ prefix that was just cleared from
        // Constants.PICTURE_DIR.
        imagePath = storePath + File.separator + "headphoto_" + dataTake + ".jpg";

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);

            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            byte[] tempbyte = new byte[2048];
            int byteread = 0;
            try {
                while ((byteread = is.read(tempbyte)) != -1) {
                    fos.write(tempbyte, 0, byteread);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // A read or write failure empties the result, but the partly written file stays on
                // disk.
                imagePath = "";
            } finally {
                // Both the output file and the caller's input stream are closed here, so the
                // caller must not reuse is; an exception while closing reaches the outer catch and
                // also empties the result.
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * 从指定路径加载图片
     */
    public static Bitmap loadBitmap(String imagePath) throws Error, Exception {
        Bitmap bitmap = null;
        File imgFile = new File(imagePath);
        // Returns null when the file is missing or BitmapFactory cannot decode it; decoding is at
        // full resolution.
        if (imgFile != null && imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgFile.getPath());
        }
        return bitmap;
    }

    /**
     * 从指定路径加载图片，同时设置压缩参数
     */
    public static Bitmap loadSampledBitmap(String imagePath, int sampleSize) {
        Bitmap bitmap = null;
        File imgFile = new File(imagePath);
        if (imgFile != null && imgFile.exists()) {
            // Starts at sampleSize and steps up by one after each thrown Exception or Error such
            // as OutOfMemoryError, releasing memory before the retry; e.g. sampleSize 2 failing
            // twice decodes at 4.
            for (int i = sampleSize; ; i++) {
                try {
                    // A size of 1 decodes without options at full resolution.
                    if (i == 1) {
                        bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = i;
                        // inInputShareable and inPurgeable are legacy hints that newer Android
                        // versions ignore.
                        options.inInputShareable = true;
                        options.inPurgeable = true;
                        bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
                    }
                    // Reached whenever decodeFile returns, including a null result for an
                    // undecodable file, so only thrown failures cause a retry.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                ErrorReporter.releaseMemory();
            }
        }
        return bitmap;
    }

    /**
     * 从指定路径加载图片，同时设置压缩参数
     */
    public static Bitmap loadScaledBitmap(String imagePath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        File imgFile = new File(imagePath);
        if (imgFile != null && imgFile.exists()) {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns null, so bitmap stays null here.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
            // Calculate inSampleSize

            if (reqWidth <= 0 || reqHeight <= 0) {
                reqWidth = options.outWidth;
                reqHeight = options.outHeight;
            }

            // Example: 4000x3000 with request 1000x800 gives minSide 800 and cap 800,000;
            // lowerBound ceil(sqrt(15)) = 4 exceeds upperBound min(5, 3) = 3, so 4 is used.
            options.inSampleSize = calculateInSampleSize(options, Math.min(reqWidth, reqHeight), reqWidth * reqHeight);

            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;

            try {
                // On any failure the method falls through and returns the still-null bitmap from
                // the bounds pass.
                return BitmapFactory.decodeFile(imgFile.getPath(), options);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
                ErrorReporter.releaseMemory();
            }
        }
        return bitmap;
    }

    /**
     * 根据尺寸计算压缩值
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the raw factor up to a power of two up to 8 (3 becomes 4, 5 becomes 8) and above
        // 8 to the next multiple of 8 (10 becomes 16, 17 becomes 24).
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Derives a raw sample factor from bounds-only options; -1 for either limit means that limit
     * is not applied.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;

        // lowerBound is the smallest factor that brings w*h within maxNumOfPixels; the product is
        // taken in double so it cannot overflow int.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
        int upperBound;

        // upperBound is the largest factor that keeps both sides at least minSideLength; with no
        // side limit it defaults to 128.
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int) Math.min(Math.floor((double) w / minSideLength), Math.floor((double) h / minSideLength));
        }

        // When the pixel cap needs more shrinking than the side limit allows, the pixel cap wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // Otherwise no limits give 1, a pixel cap alone gives lowerBound, and any side limit gives
        // upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 变形处理
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Matrix matrix) {
        Bitmap target = null;
        // The matrix is applied to an immutable copy, leaving the caller's bitmap untouched until
        // the result exists.
        Bitmap source = bitmap.copy(bitmap.getConfig(), false);
        // Allows two attempts; a thrown Error such as OutOfMemoryError triggers releaseMemory
        // before the second.
        int counter = 2;
        while (counter-- > 0) {
            try {
                target = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                if (target != null) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
                ErrorReporter.releaseMemory();
            }
        }
        // The original is recycled only once a transformed bitmap exists; if both attempts fail
        // the original is returned unchanged.
        if (target != null) {
            bitmap.recycle();
            bitmap = null;
            ErrorReporter.releaseMemory();
        }
        return target != null ? target : bitmap;
    }

    /**
     * 旋转
     *
     * @throws Error
     * @throws Exception
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) throws Error, Exception {
        Bitmap target = null;
        boolean rotateFailed = false;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // With a matrix, createBitmap sizes the output to the rotated bounds, so rotating a
            // 400x300 bitmap by 90 yields 300x400.
            target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can hand back the same object when nothing changes, e.g. rotate 0 on an
            // immutable bitmap, so recycling is skipped then to keep the result alive.
            if (target != null && target != bitmap) {
                bitmap.recycle();
                bitmap = null;
                ErrorReporter.releaseMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rotateFailed = true;
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.releaseMemory();
            rotateFailed = true;
        }

        // 只有出现异常时才用副本重新旋转
        if (rotateFailed) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // The retry works on a copy and is not guarded, so a second failure propagates to the
            // caller as the declared Exception or Error.
            Bitmap source = bitmap.copy(bitmap.getConfig(), false);
            target = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (target != null) {
                bitmap.recycle();
                bitmap = null;
                ErrorReporter.releaseMemory();
            }
        }

        // Returns the rotated bitmap, or the original when createBitmap produced null.
        return target != null ? target : bitmap;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        boolean reuslt;
        try {
            File f = new File(filePath);
            // True only when the file existed and delete succeeded; a missing file or any
            // exception gives false.
            reuslt = false;
            if (f.exists()) {
                reuslt = f.delete();
            }
            return reuslt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * SD卡是否可用
     *
     * @return true 可用,false不可用
     */
    public static boolean isSdCardMounted() {
        // A read-only mount reports a different state string, so it counts as not mounted here.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
