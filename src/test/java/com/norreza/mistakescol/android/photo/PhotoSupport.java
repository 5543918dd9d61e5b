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

import com.caltezo.util.SessionManager;
import com.caltezo.http.JsonUtils;
import com.google.gson.JsonParser;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.backend.OssServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** What the photo tests share: a signed-in session, pictures on the device, the device's MediaStore. */
final class PhotoSupport {

    private PhotoSupport() {
    }

    /** A new account, signed in as LoginActivity does it: token and helper info kept by SessionManager. */
    static String signIn(String phone) throws Exception {
        String base = TestSupport.backend().getBaseUrl();
        OssServer.trustSelf();
        String memberNo = TestSupport.backend().getBackend().addAccount(phone, "secret123", "Stu " + phone);
        String login = call(base + "user/login", "account=" + phone + "&password=secret123&device_id=t", null);
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setAccessToken(data(login).get("access_token").getAsString());
        session.saveHelperInfo(data(call(base + "helper/info", null, null)).toString());
        // the profile as the app keeps it after user/info (pages left among it)
        UserProfileFiller.fillUserInfo(session, JsonUtils.fromJson(
                data(call(base + "user/info", null, session.getAccessToken())).toString(), UserEntity.class));
        // the device starts with nothing picked
        PhotoCounter.selectedPaths.clear();
        PhotoCounter.selectedCount = 0;
        PhotoCounter.maxCount = 30;
        return memberNo;
    }

    private static com.google.gson.JsonObject data(String reply) {
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private static String call(String url, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            c.setRequestProperty("access-token", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** JPEG bytes of a picture of the given size and colour. */
    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A photo file in a folder of the external storage, listed in the device's MediaStore. */
    static String addPhoto(String folder, String name, long dateModified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(120, 160, Color.rgb((int) (dateModified * 40 % 255), 90, 160)));
        }
        MediaStoreProvider.rows.add(new Object[]{String.valueOf(folder.hashCode()), folder, file.getPath(), dateModified});
        return file.getPath();
    }

    /** Installs the device's MediaStore (authority "media") with no pictures in it yet. */
    static void mediaStore() {
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** All views with this id under root, in layout order. */
    static List<View> views(View root, int id) {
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
