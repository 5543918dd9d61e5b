/*
 * Exercises the preview screen for a freshly signed-in account, using photos written by
 * PhotoSupport. The screen is opened with the album's extras and with PhotoCounter preset to the
 * list size. Upload results are read from the test backend's object store and page balance. The
 * list the screen holds is read by pressing back and taking drr_list from the result. The tests
 * cover delete, rotate and upload through to the success screen and Home; turning a missing file;
 * retaking through the system camera; the notice's do-not-ask-again setting; and an upload that
 * fails on a missing file.
 */
package com.norreza.mistakescol.android.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.android.ui.takeapicture.PicturePostSuccessActivity;
import com.norreza.mistakescol.android.ui.takeapicture.PicturePreviewActivity;
import com.norreza.mistakescol.backend.OssServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preview (delete, rotate, retake) and the upload to the success screen and Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewUploadTest {

    /** The Intent the album builds for the preview (request 11). */
    private static Activity openPreview(List<String> paths) throws Exception {
        // The counter is preset because the preview works from this shared value. Three paths
        // start it at 3, and one delete must bring it to 2.
        PhotoCounter.selectedCount = paths.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class);
        intent.putExtra("grade", "7");
        intent.putExtra("subject", "2");
        intent.putExtra("is_urgent", 99);
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("drr_list", new ArrayList<>(paths));
        return TestSupport.start(intent);
    }

    static void click(Activity activity, int id) {
        TestSupport.tap(activity.findViewById(id));
    }

    private static String size(byte[] jpeg) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Only the header is decoded, so the result is the encoded width and height, for example
        // 160x120.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        return o.outWidth + "x" + o.outHeight;
    }

    private static ArrayList<String> shownPaths(Activity preview) {
        // Pressing back ends the preview and leaves a result whose drr_list is the list as it
        // stands. This must therefore be the last step taken on that screen.
        preview.onBackPressed();
        return shadowOf(preview).getResultIntent().getStringArrayListExtra("drr_list");
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void deletesRotatesAndUploadsThenHomeShowsTheRecord() throws Exception {
        String memberNo = PhotoSupport.signIn("13800010321");
        String a = PhotoSupport.addPhoto("Camera", "u1.jpg", 1);
        String b = PhotoSupport.addPhoto("Camera", "u2.jpg", 2);
        String c = PhotoSupport.addPhoto("Camera", "u3.jpg", 3);
        Activity preview = openPreview(Arrays.asList(a, b, c));

        // The first photo, a, is deleted. The shown photo then becomes b, and the right turn
        // applies to b while c stays as it was.
        click(preview, R.id.delete_iv);
        click(preview, R.id.right_rotate_iv);
        assertEquals(2, PhotoCounter.selectedCount);

        click(preview, R.id.send_tv);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("上传须知", ((TextView) notice.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("每张图片消耗1页，上传后不可撤回", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        // know_tv confirms the notice, which lets the upload begin.
        TestSupport.tap(notice.findViewById(R.id.know_tv));

        // Peeking waits for the start without consuming it, so the get on the next line can still
        // read that Intent.
        TestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(PicturePostSuccessActivity.class.getName(), next.getComponent().getClassName());
        // two photos, each PUT to the object store under the names of submitPhotos; 2 of 20 pages used
        OssServer oss = TestSupport.backend().getOssServer();
        List<String> keys = new ArrayList<>();
        for (String key : oss.keys()) {
            // Keys are filtered by this member's prefix because every account on the test backend
            // shares the object store.
            if (key.startsWith("mistakes/" + memberNo + "_")) {
                keys.add(key);
            }
        }
        // Sorting gives a fixed order, so the first key can be matched with b and the second with
        // c.
        Collections.sort(keys);
        assertEquals(2, keys.size());
        assertEquals(18.0, TestSupport.backend().getBackend().pagesLeft("13800010321"), 0.001);
        // the first (b, turned right) went up 160 wide and 120 high, the second (c) as it was
        assertEquals("160x120", size(oss.getObject(keys.get(0))));
        assertEquals("120x160", size(oss.getObject(keys.get(1))));

        Activity success = TestSupport.start(next);
        TestSupport.waitFor(() -> TestSupport.screenText(success.getWindow().getDecorView())
                .contains("上传成功，我们将尽快为您整理错题"));
        TestSupport.tap(success.findViewById(R.id.know_tv));
        // The success screen's result code is handed to the preview through receiveResult. The
        // preview must then answer 102 and finish.
        assertEquals(1111, shadowOf(success).getResultCode());
        shadowOf(preview).receiveResult(next, 1111, shadowOf(success).getResultIntent());
        assertEquals(102, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());

        // Home, opened again: the pages left and the upload record
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.launch();
        Activity main = TestSupport.next(6000);
        TestSupport.waitFor(() -> TestSupport.screenText(main.getWindow().getDecorView()).contains("剩余页数：18页"));
        String home = TestSupport.screenText(main.getWindow().getDecorView());
        assertTrue(home, home.contains("数学") && home.contains("初一"));
    }

    @Test
    public void aPhotoThatCannotBeTurnedStaysAsItWas() throws Exception {
        PhotoSupport.signIn("13800010323");
        String a = PhotoSupport.addPhoto("Camera", "v1.jpg", 1);
        Activity preview = openPreview(Arrays.asList(a));
        // The file is deleted after the preview opened, so the turn meets a path that can no
        // longer be read. The list handed back must still hold that same path, unchanged.
        assertTrue(new File(a).delete());
        click(preview, R.id.right_rotate_iv);
        assertEquals(Arrays.asList(a), shownPaths(preview));
        // a turn that changes nothing hands back a bitmap that can still be drawn
        byte[] jpeg = PhotoSupport.jpeg(40, 30, 0xFF0000FF);
        assertFalse(BitmapUtils.rotateBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), 0).isRecycled());
    }

    @Test
    public void retakeReplacesTheShownPhoto() throws Exception {
        PhotoSupport.signIn("13800010322");
        String a = PhotoSupport.addPhoto("Camera", "r1.jpg", 1);
        String b = PhotoSupport.addPhoto("Camera", "r2.jpg", 2);
        Activity preview = openPreview(Arrays.asList(a, b));
        // Retake acts on the photo currently shown, which is the first one.
        click(preview, R.id.recamera_tv);

        // the system camera writes its picture where the app asked
        Intent capture = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test plays the system camera: it writes a JPEG to the uri given in EXTRA_OUTPUT,
        // then returns RESULT_OK with no data. The screen must therefore find the picture through
        // the uri it chose.
        try (OutputStream out = preview.getContentResolver().openOutputStream(
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(PhotoSupport.jpeg(80, 60, 0xFF00FF00));
        }
        shadowOf(preview).receiveResult(capture, Activity.RESULT_OK, null);
        ArrayList<String> paths = shownPaths(preview);
        assertEquals(2, paths.size());
        // The new picture takes a's place at index 0, b stays second, and the list length stays 2.
        assertTrue(paths.get(0), paths.get(0).contains("camerapicture_"));
        assertEquals(b, paths.get(1));
    }

    @Test
    public void noticeNotAskedAgainOnceDismissedForGood() throws Exception {
        PhotoSupport.signIn("13800010323");
        // The setting starts at 0, so the first send shows the notice.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setUploadTipNoAgain(0);
        Activity preview = openPreview(Arrays.asList(PhotoSupport.addPhoto("Camera", "n1.jpg", 1)));
        click(preview, R.id.send_tv);
        Dialog notice = ShadowDialog.getLatestDialog();
        // Ticking next_noagain_cb and then closing the notice must leave the session setting at 1.
        TestSupport.tap(notice.findViewById(R.id.next_noagain_cb));
        notice.dismiss();
        assertEquals(1, SessionManager.getInstance(RuntimeEnvironment.getApplication()).getUploadTipNoAgain());

        // Resetting ShadowDialog forgets the notice, so getLatestDialog can only return a dialog
        // opened by the second send.
        ShadowDialog.reset();
        click(preview, R.id.send_tv);
        // straight to submitPhotos: the loading dialog, no notice
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertNotEquals(notice, shown);
    }

    @Test
    public void aPhotoGoneFromTheDeviceFailsTheUploadAndTheRestGoesAfterItIsDeleted() throws Exception {
        String memberNo = PhotoSupport.signIn("13800010324");
        // A setting of 1 skips the notice, so send goes straight to the upload and its loading
        // dialog.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setUploadTipNoAgain(1);
        String a = PhotoSupport.addPhoto("Camera", "g1.jpg", 1);
        String b = PhotoSupport.addPhoto("Camera", "g2.jpg", 2);
        Activity preview = openPreview(Arrays.asList(a, b));
        // b disappears after the preview has opened, so the first send meets a missing file.
        new java.io.File(b).delete();

        click(preview, R.id.send_tv);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        // The failure shows only as the loading dialog closing without any screen being started.
        assertNull(shadowOf(preview).peekNextStartedActivityForResult());

        // the user drops the broken photo and sends again: the rest goes up
        ((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
        click(preview, R.id.delete_iv);
        click(preview, R.id.send_tv);
        TestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        // Worked through: one picture goes up, so 20 pages less one leaves 19, and the failed
        // attempt used no pages.
        assertEquals(19.0, TestSupport.backend().getBackend().pagesLeft("13800010324"), 0.001);
    }
}
