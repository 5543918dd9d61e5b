/*
 * Opens the photo viewer the way the app does, through PhotoPicker.openPhotoViewer from a bare
 * host activity, then starts the Intent it recorded. The main test shows three files starting at
 * the second one, pages to the last and saves it. It then checks that one new savepicture_ file in
 * Constants.PICTURE_DIR has the same bytes as the source, and taps the shown page to close the
 * viewer. The second test checks that an empty list closes the viewer at once.
 */
package com.norreza.mistakescol.android.photo;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltezo.utils.Constants;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.f.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer pages through pictures and saves one to the mistakes folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    /** Opens the viewer as MakeMoneyActivity does, through PhotoPicker.openPhotoViewer. */
    private static Activity openViewer(List<String> paths, int curPos) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // curPos counts from zero. A value of 1 opens on the second of three pictures, which the
        // counter shows as 2/3.
        PhotoPicker.openPhotoViewer(caller, paths, curPos, 1);
        return TestSupport.start(shadowOf(caller).getNextStartedActivity());
    }

    private static File[] saved() {
        // Only files named savepicture_ count. listFiles returns null when the folder does not
        // exist, and that becomes an empty array so the first save is measured against zero.
        File[] files = new File(Constants.PICTURE_DIR).listFiles((dir, name) -> name.startsWith("savepicture_"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void pagesThroughAndSavesTheShownPicture() throws Exception {
        List<String> paths = Arrays.asList(PhotoSupport.addPhoto("Posters", "p1.jpg", 1),
                PhotoSupport.addPhoto("Posters", "p2.jpg", 2), PhotoSupport.addPhoto("Posters", "p3.jpg", 3));
        Activity viewer = openViewer(paths, 1);
        String text = TestSupport.screenText(viewer.getWindow().getDecorView());
        assertTrue(text, text.contains("2/3"));

        ((ViewPager) viewer.findViewById(R.id.photo_vp)).setCurrentItem(2);
        text = TestSupport.screenText(viewer.getWindow().getDecorView());
        assertTrue(text, text.contains("3/3"));

        // Recording the files that exist before the tap lets the test pick out the one new file,
        // even when older saves are present.
        List<File> before = Arrays.asList(saved());
        TestSupport.tap(viewer.findViewById(R.id.save_layout));
        // Idling the main looper runs the posted work, so the toast exists before it is read. The
        // file may appear later, which is why the test waits for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存至mistakes/文件夹", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> saved().length == before.size() + 1);
        List<File> files = new ArrayList<>(Arrays.asList(saved()));
        files.removeAll(before);
        // Index 2 is the page shown after setCurrentItem(2), so the new file must match p3.jpg
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(paths.get(2)).toPath()), Files.readAllBytes(files.get(0).toPath()));

        // a tap on the picture closes the viewer
        ViewPager pager = viewer.findViewById(R.id.photo_vp);
        View shown = null;
        for (View page : PhotoSupport.views(pager, R.id.image_pv)) {
            // ViewPager keeps the neighbouring pages laid out as well, so several image_pv views
            // exist. The shown one is the page whose parent's left edge equals the pager's scroll
            // offset.
            if (((View) page.getParent()).getLeft() == pager.getScrollX()) {
                shown = page;
            }
        }
        TestSupport.tap(shown);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void closesWithNothingToShow() throws Exception {
        Activity viewer = openViewer(new ArrayList<String>(), 0);
        assertTrue(viewer.isFinishing());
    }
}
