/*
 * Drives the in-app camera screen under Robolectric with native graphics, with the platform camera
 * swapped for a shadow whose shutter hands back a JPEG the test chose. Each test signs in a fresh
 * account through PhotoSupport, which also empties the shared PhotoCounter, then opens
 * CameraActivity with the extras the album sends. One test taps the shutter, waits for the counter
 * to reach one, presses next and checks that the preview Intent carries one saved file stored
 * upright. The other presses next with nothing taken and expects a prompt and no new screen.
 */
package com.norreza.mistakescol.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.photoalbumshow.PhotoCounter;
import com.norreza.mistakescol.android.ui.takeapicture.CameraActivity;
import com.norreza.mistakescol.android.ui.takeapicture.PicturePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app camera (JCameraView) takes a picture, which goes on to the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.DeviceCamera.class)
public class CameraTest {

    /** Robolectric's camera, playing the device: the shutter delivers the JPEG the test has put in front of it. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The test sets this before tapping the shutter. takePicture passes it on unchanged, so if
         * it is null the JPEG callback receives null.
         */
        static byte[] picture;

        /**
         * Calls the shutter callback first when one is given, then calls the JPEG callback
         * directly with picture and a null Camera. The raw callback is never called, and
         * everything happens inside the tap.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** The Intent the album's camera button builds (request 11). */
    private static Activity openCamera() throws Exception {
        // The extras copy what the album sends. drr_list starts empty, so the only picture that
        // can reach the preview is the one this test takes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        intent.putExtra("grade", "7");
        intent.putExtra("subject", "2");
        intent.putExtra("is_urgent", 99);
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("drr_list", new ArrayList<String>());
        return TestSupport.start(intent);
    }

    private static void click(Activity activity, int id) {
        TestSupport.tap(activity.findViewById(id));
    }

    @Test
    public void takesAPictureAndGoesOnToThePreview() throws Exception {
        PhotoSupport.signIn("13800010311");
        Activity camera = openCamera();
        // a landscape frame from the back camera (mounted at 90 degrees)
        DeviceCamera.picture = PhotoSupport.jpeg(160, 120, 0xFF3366CC);
        ViewGroup view = camera.findViewById(R.id.jcameraview);
        // Finds the shutter by position: the second child of the camera view, then that view's
        // second child, and the first child of that is tapped. Any change to the order of the
        // JCameraView layout breaks this lookup.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(1);
        TestSupport.tap(buttons.getChildAt(0));
        // Polls the shared PhotoCounter until it counts the one shot. Next is pressed only after
        // that point.
        TestSupport.waitFor(() -> PhotoCounter.selectedCount == 1);

        click(camera, R.id.next_iv);
        // getNextStartedActivityForResult removes the recorded start, so this Intent can be read
        // only once.
        Intent preview = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> paths = preview.getStringArrayListExtra("drr_list");
        assertEquals(1, paths.size());
        assertTrue(paths.get(0), paths.get(0).contains("camerapicture_"));
        // saved upright
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read. It fills outWidth and outHeight
        // without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(0), o);
        // Worked through: the frame is 160 wide and 120 high, taken by a camera mounted at 90
        // degrees, so the saved file must read 120x160. A save without the turn would read
        // 160x120.
        assertEquals("120x160", o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void nextBeforeAnyPictureAsksForOne() throws Exception {
        PhotoSupport.signIn("13800010312");
        Activity camera = openCamera();
        click(camera, R.id.next_iv);
        // The prompt is the only effect. Pressing next before any shot must not start an activity.
        assertEquals("请拍摄图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
