/*
 * Robolectric tests of the photo album picker, run with native graphics over photos that
 * PhotoSupport seeds into the MediaStore. They cover picking across the latest-photos view and a
 * named album, the cap of 30 picks, refusing a corrupt file, the toast for an empty pick, and
 * keeping picks in step with what the preview returns. openAlbum sends the same extras the photo
 * setup tab does, and the picker passes grade and type on to PicturePreviewActivity. Picks are
 * held in PhotoCounter.selectedPaths, which back leaves in place. So every test signs in and seeds
 * its own photos after setUp has prepared the media store.
 */
package com.norreza.mistakescol.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.photoalbumshow.AlbumScanner;
import com.norreza.mistakescol.android.photoalbumshow.PhotoAlbumShowActivity;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.android.ui.takeapicture.PicturePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The album picker over the device's MediaStore, on to the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        // Prepares the media store before each test, so the photos a test adds are what the picker
        // lists.
        PhotoSupport.mediaStore();
    }

    /** The Intent TakeAPictureFragment builds for a whole-page upload. */
    static Activity openAlbum() throws Exception {
        // The grade, subject, urgency and type here must be passed on unchanged to the preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumShowActivity.class);
        intent.putExtra("grade", "7");
        intent.putExtra("subject", "2");
        intent.putExtra("is_urgent", 99);
        intent.putExtra("type", 1);
        return TestSupport.start(intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The photo image views inside the grid's recycler view, in display order.
     */
    private static List<View> grid(Activity album) {
        return PhotoSupport.views(album.findViewById(R.id.recyclerview), R.id.photo_iv);
    }

    /**
     * The pick-order label sits beside the image in the same parent. When it is hidden the photo
     * counts as unpicked and reads "".
     */
    private static String badge(View photo) {
        TextView badge = ((View) photo.getParent()).findViewById(R.id.select_tv);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void picksInTwoAlbumsAndGoesOnToThePreview() throws Exception {
        PhotoSupport.signIn("13800010301");
        // The third argument orders photos in time: the latest list shows s, b, a at positions 0,
        // 1 and 2.
        String a = PhotoSupport.addPhoto("Camera", "a.jpg", 100);
        String b = PhotoSupport.addPhoto("Camera", "b.jpg", 200);
        String s = PhotoSupport.addPhoto("Screenshots", "s.jpg", 300);
        Activity album = openAlbum();

        // the latest photos, newest first; pick b, then s
        List<View> latest = grid(album);
        assertEquals(3, latest.size());
        // Taps b first, then s, so b gets badge "1" and s gets badge "2".
        TestSupport.tap(latest.get(1));
        TestSupport.tap(latest.get(0));
        idle();
        TextView done = album.findViewById(R.id.right_titlebar_tv);
        assertEquals("完成 2/30", done.getText().toString());
        // Position order s, b, a gives badges "2", "1" and "" (a is unpicked).
        assertEquals(Arrays.asList("2", "1", ""), Arrays.asList(badge(grid(album).get(0)),
                badge(grid(album).get(1)), badge(grid(album).get(2))));

        // switch to the Camera album: its two photos, b still picked first
        TestSupport.tap(album.findViewById(R.id.center_titlebar_layout));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the album list drops below the album's own title bar, down to the bottom of the screen
        Rect bar = new Rect();
        album.findViewById(R.id.pas_titlebar_layout).getGlobalVisibleRect(bar);
        // The popup's height equals the screen height minus the bottom of the album's title bar.
        assertEquals(album.getResources().getDisplayMetrics().heightPixels - bar.bottom, popup.getHeight());
        ListView albums = popup.getContentView().findViewById(R.id.album_lv);
        // Taps the row whose folder name is Camera, whatever its position in the album list.
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            View row = TestSupport.row(albums, i);
            if ("Camera".equals(((TextView) row.findViewById(R.id.album_dir_name_tv)).getText().toString())) {
                TestSupport.tap(row);
            }
        }
        idle();
        assertEquals("Camera", ((TextView) album.findViewById(R.id.center_titlebar_tv)).getText().toString());
        List<View> camera = grid(album);
        assertEquals(2, camera.size());
        // Within Camera, b (the newer photo) comes first and keeps the badge it got in the latest
        // view.
        assertEquals("1", badge(camera.get(0)));
        // Adds a as the third pick.
        TestSupport.tap(camera.get(1));
        idle();
        assertEquals("完成 3/30", done.getText().toString());

        // Next: user info, then the preview with the picks in order
        TestSupport.tap(album.findViewById(R.id.next_tv));
        TestSupport.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the picks in the order they were made, b, s, a, not in grid order.
        assertEquals(Arrays.asList(b, s, a), preview.getStringArrayListExtra("drr_list"));
        assertEquals("7", preview.getStringExtra("grade"));
        assertEquals(1, preview.getIntExtra("type", 0));
    }

    @Test
    public void picksFollowWhatThePreviewReturnsAndStayOnBack() throws Exception {
        PhotoSupport.signIn("13800010305");
        String a = PhotoSupport.addPhoto("Camera", "k1.jpg", 100);
        String b = PhotoSupport.addPhoto("Camera", "k2.jpg", 200);
        Activity album = openAlbum();
        TestSupport.tap(grid(album).get(0));
        TestSupport.tap(grid(album).get(1));
        TextView done = album.findViewById(R.id.right_titlebar_tv);

        // the preview hands back one of the two picks, then none
        for (List<String> kept : Arrays.asList(Arrays.asList(a), Arrays.<String>asList())) {
            TestSupport.tap(album.findViewById(R.id.next_tv));
            TestSupport.waitFor(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
            Intent back = new Intent();
            back.putStringArrayListExtra("drr_list", new ArrayList<>(kept));
            // Delivers the result to the album as if the preview had finished.
            shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, 1111, back);
            assertEquals("完成 " + kept.size() + "/30", done.getText().toString());
        }
        ShadowToast.reset();
        TestSupport.tap(album.findViewById(R.id.next_tv));
        // With the returned list empty there is nothing to send on, so Next asks for a picture.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // back keeps the picks for the next time the album opens
        TestSupport.tap(grid(album).get(1));
        album.onBackPressed();
        assertEquals(Arrays.asList(a), PhotoCounter.selectedPaths);
        // and the album's photos are listed once however often the device is scanned
        AlbumScanner scanner = new AlbumScanner();
        scanner.init(RuntimeEnvironment.getApplication());
        // Scanning twice must not list any photo twice: two photos give two entries, not four.
        scanner.getAlbums();
        scanner.getAlbums();
        assertEquals(2, scanner.getAlbumImages(AlbumScanner.LATEST_BUCKET_ID).size());
    }

    @Test
    public void nextWithoutAPickAsksForOne() throws Exception {
        PhotoSupport.signIn("13800010302");
        PhotoSupport.addPhoto("Camera", "c.jpg", 100);
        Activity album = openAlbum();
        TestSupport.tap(album.findViewById(R.id.next_tv));
        idle();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void stopsAtThirtyPicks() throws Exception {
        PhotoSupport.signIn("13800010303");
        for (int i = 1; i <= 31; i++) {
            PhotoSupport.addPhoto("Camera", "m" + i + ".jpg", i);
        }
        Activity album = openAlbum();
        List<View> photos = grid(album);
        assertEquals(31, photos.size());
        for (View photo : photos) {
            // Taps in grid order: the first 30 are picked and the 31st is refused.
            TestSupport.tap(photo);
        }
        idle();
        assertEquals("图片已达到上限", ShadowToast.getTextOfLatestToast());
        assertEquals("完成 30/30", ((TextView) album.findViewById(R.id.right_titlebar_tv)).getText().toString());
        // Position 30 is the one refused, so it shows no pick badge.
        assertEquals("", badge(grid(album).get(30)));
    }

    @Test
    public void aBrokenPictureCannotBePicked() throws Exception {
        PhotoSupport.signIn("13800010304");
        String broken = PhotoSupport.addPhoto("Camera", "broken.jpg", 100);
        // Overwrites the seeded file with text, so the image can no longer be decoded.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Activity album = openAlbum();
        TestSupport.tap(grid(album).get(0));
        idle();
        // A photo that fails to decode is refused with a toast and leaves the pick count at 0.
        assertEquals("The image is corrupted！", ShadowToast.getTextOfLatestToast());
        assertEquals("完成 0/30", ((TextView) album.findViewById(R.id.right_titlebar_tv)).getText().toString());
    }
}
