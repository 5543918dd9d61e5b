/*
 * Holds the fixtures the photo tests share: a fresh signed-in account on the test backend, JPEG
 * bytes of one flat colour, photo files written under DCIM in external storage and listed in an
 * in-memory MediaStore provider, and a recursive search for views by id. signIn also empties the
 * static PhotoCounter, so it must run before any screen that reads the counter is opened. addPhoto
 * only appends rows to the provider. mediaStore clears those rows and registers the provider, so
 * calling it drops photos added earlier.
 */
package com.norreza.mistakescol.android.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.backend.OssServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the photo tests share: a signed-in session, pictures on the device, the device's MediaStore. */
final class PhotoSupport {

    private PhotoSupport() {
    }

    /** A new account, signed in as LoginActivity does it: token and helper info kept by SessionManager. */
    static String signIn(String phone) throws Exception {
        OssServer.trustSelf();
        // The returned member number is the prefix that PreviewUploadTest looks for at the start
        // of uploaded object keys.
        String memberNo = TestSupport.backend().getBackend().addAccount(phone, "secret123", "Stu " + phone);
        TestSupport.logIn(phone, "secret123");
        // the profile as the app keeps it after user/info (pages left among it)
        TestSupport.loadSession();
        // the device starts with nothing picked
        PhotoCounter.selectedPaths.clear();
        // The paths, the count and the 30-picture limit are all static, so all three are reset
        // here. Otherwise a previous test's selection would carry into this one.
        PhotoCounter.selectedCount = 0;
        PhotoCounter.maxCount = 30;
        return memberNo;
    }

    /** JPEG bytes of a picture of the given size and colour. */
    static byte[] jpeg(int width, int height, int color) {
        // Encodes a plain fill as JPEG at quality 90. The width and height given here are what the
        // tests later read back from the header.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A photo file in a folder of the external storage, listed in the device's MediaStore. */
    static String addPhoto(String folder, String name, long dateModified) throws Exception {
        // Files go under DCIM/<folder> in Robolectric's external storage. mkdirs may find the
        // folder already there when several photos share it, and that is fine.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The colour depends on dateModified, so photos in one folder differ in their bytes.
            // For dateModified 2 the red value is 2*40%255 = 80, and for 3 it is 120. Every file
            // is 120 wide and 160 high.
            out.write(jpeg(120, 160, Color.rgb((int) (dateModified * 40 % 255), 90, 160)));
        }
        // The bucket id is the folder name's hashCode as text, so photos in the same folder share
        // a bucket. Rows stay in the order of the calls, and the provider returns them in that
        // order, which is why callers add the oldest first.
        MediaStoreProvider.rows.add(new Object[]{String.valueOf(folder.hashCode()), folder, file.getPath(), dateModified});
        return file.getPath();
    }

    /** Installs the device's MediaStore (authority "media") with no pictures in it yet. */
    static void mediaStore() {
        // Clearing first means the provider starts empty, even if an earlier test added photos.
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** All views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
        // Searches depth-first, parent before children, so matches come back in layout order. A
        // root that lacks the id and is not a ViewGroup yields an empty list.
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The images table of the MediaStore: bucket id, bucket name, file path, date modified; oldest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A shared static list. addPhoto appends to it, mediaStore clears it, and each array is
         * laid out in COLUMNS order.
         */
        static final List<Object[]> rows = new ArrayList<>();
        private static final String[] COLUMNS = {MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_MODIFIED};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds a cursor with only the requested columns. Each projected name is looked up in
            // COLUMNS and its value copied from the row, so the projection order decides the
            // column order. The uri, selection, arguments and sort order are ignored, so every row
            // comes back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect. insert returns null and delete and update report zero rows,
            // so rows change only through addPhoto and mediaStore.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
