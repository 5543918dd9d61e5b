/*
 * Walks through the profile screen reached from the Me tab and the screens it opens. These are the
 * role, grade and class pickers, the school screen, the delivery address screen and the avatar
 * upload to the OSS test server. Each test logs in a new account through AccountTestBase, opens
 * the main screen and taps into the profile. Each child screen is started from the intent its
 * parent recorded. Results go back with receiveResult, so the parent's result handling runs. What
 * was saved is checked in the backend's user info JSON and in the session.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.caltezo.widget.dialog.AddressPickerDialog;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.norreza.mistakescol.android.camera.image.BitmapUtils;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.user.ReceiveInfoActivity;
import com.norreza.mistakescol.android.ui.user.SchoolActivity;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;
import com.norreza.mistakescol.backend.OssServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserInfoActivity and what it opens: profile, avatar, school, delivery address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    /**
     * Member number read from the backend right after login; it is checked against the profile's
     * label and used in the avatar key.
     */
    private String memberNo;

    /** Logs in, opens the Me tab and from it UserInfoActivity, as the user does. */
    private Activity profile(String name) throws Exception {
        // Each call logs in a new phone, so tests never share an account or its saved profile.
        loggedIn(newPhone(), "secret1", name);
        memberNo = memberOf();
        return openProfile(name);
    }

    private Activity openProfile(final String name) throws Exception {
        final Activity main = open(MainActivity.class);
        click(main, R.id.nav_item_me);
        // Waits until the Me tab shows the name, so its user info has loaded before the profile
        // link is tapped.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(main, R.id.username_tv));
            }
        });
        click(main, R.id.userinfo_layout);
        // Robolectric records the started intent without running it, so the test takes the intent
        // and starts the screen itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.start(intent);
    }

    private String memberOf() throws Exception {
        String info = backendUserInfo();
        // 13 is the length of the "member_no":" prefix, so i points at the value's first
        // character, and the value ends at the next quote.
        int i = info.indexOf("\"member_no\":\"") + 13;
        return info.substring(i, info.indexOf('"', i));
    }

    /** Confirms the area picker at its first province, city and area. */
    private static void pickArea(Activity a, int layoutId) throws Exception {
        click(a, layoutId);
        Dialog picker = waitDialog(AddressPickerDialog.class);
        // Confirming without turning any wheel keeps the first province, city and area.
        TestSupport.tap(findText(picker.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void editProfileWithPickersAndSave() throws Exception {
        Activity info = profile("小林");
        assertEquals(memberNo, text(info, R.id.vipname_tv));
        assertEquals("学生", text(info, R.id.identified_tv));

        click(info, R.id.identified_layout);
        // Picker positions: role 2, grade 6 and class 2, whose labels are checked just below.
        TestSupport.pickType(2);
        click(info, R.id.grades_layout);
        TestSupport.pickType(6);
        click(info, R.id.class_layout);
        TestSupport.pickType(2);
        assertEquals("老师", text(info, R.id.identified_tv));
        assertEquals("初一", text(info, R.id.grades_tv));
        assertEquals("3", text(info, R.id.class_tv));

        click(info, R.id.save_tv);
        // Email is checked before the backup email.
        assertEquals("请输入您的邮箱", toast());
        type(info, R.id.email_et, "lin@example.com");
        type(info, R.id.beiyong_email_et, "lin@");
        click(info, R.id.save_tv);
        assertEquals("备用邮箱格式不正确", toast());
        // An empty backup email passes; only a non-empty malformed one is refused.
        type(info, R.id.beiyong_email_et, "");
        type(info, R.id.QQ_et, "10001");
        click(info, R.id.save_tv);
        waitToast("保存成功");
        assertTrue(info.isFinishing());
        assertEquals(2222, shadowOf(info).getResultCode());
        // Grade position 6 is stored as "7" in both session and backend, and role position 2 as 3,
        // so stored values differ from picker positions.
        assertEquals("7", session().getGrade());
        String saved = backendUserInfo();
        assertTrue(saved, saved.contains("\"role\":3") && saved.contains("\"grade\":\"7\"")
                && saved.contains("\"class\":\"3\"") && saved.contains("\"qq\":\"10001\"")
                && saved.contains("lin@example.com"));
    }

    @Test
    public void schoolByAreaListOrTypedName() throws Exception {
        Activity info = profile("小陈");
        click(info, R.id.school_layout);
        ShadowActivity.IntentForResult toSchool = shadowOf(info).getNextStartedActivityForResult();
        Activity school = TestSupport.start(toSchool.intent);
        assertTrue(school instanceof SchoolActivity);
        assertEquals("学校", TestSupport.screenText(((SchoolActivity) school).getTitleBar()).trim());

        // Both save and the school list refuse until an area is picked.
        click(school, R.id.save_tv);
        assertEquals("请选择学校区域", toast());
        click(school, R.id.school_layout);
        assertEquals("请选择学校区域", toast());

        pickArea(school, R.id.school_area_layout);
        assertEquals("北京市 市辖区 东城区", text(school, R.id.school_area_tv));
        click(school, R.id.school_layout);
        TestSupport.pickType(1);
        assertEquals("第二中学", text(school, R.id.school_tv));
        // The picked school also fills the editable name, which is what gets saved.
        assertEquals("第二中学", text(school, R.id.school_name_et));

        // another area whose schools cannot be fetched: each tap asks the server again
        click(school, R.id.school_area_layout);
        Dialog areas = waitDialog(AddressPickerDialog.class);
        // The third wheel is the area; value 1 moves to its second entry.
        TestSupport.wheels(areas.getWindow().getDecorView()).get(2).setValue(1);
        TestSupport.tap(findText(areas.getWindow().getDecorView(), "确定"));
        assertEquals("北京市 市辖区 西城区", text(school, R.id.school_area_tv));
        // The base URL is pointed at a local port the test expects to fail, so every school-list
        // request errors. The old value is restored in finally so later tests reach the backend.
        String base = System.getProperty("mistakescol.baseUrl");
        System.setProperty("mistakescol.baseUrl", "http://127.0.0.1:9/api/");
        try {
            for (int i = 0; i < 2; i++) {
                // Reset on each pass, so the second pass waits for a toast of its own.
                ShadowToast.reset();
                click(school, R.id.school_layout);
                waitToast(app().getString(R.string.lib_net_errors));
                // No picker opens after a failed fetch, and the second pass shows the failure
                // leads to a new request rather than a cached result.
                assertFalse(ShadowDialog.getLatestDialog() instanceof TypeSelectDialog && ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            System.setProperty("mistakescol.baseUrl", base);
        }

        // a school missing from the list is typed in
        type(school, R.id.school_name_et, "育才中学");
        click(school, R.id.save_tv);
        waitToast("学校保存成功");
        assertEquals(1111, shadowOf(school).getResultCode());
        Intent result = shadowOf(school).getResultIntent();
        UserEntity.SchoolBean bean = result.getParcelableExtra("schoolBean");
        assertEquals("育才中学", bean.getSchool());
        // The area id is taken from the second wheel position chosen above.
        assertEquals(110102, bean.getArea_id());
        // the server names the picked area from its ids
        assertTrue(backendUserInfo().contains("\"school\":\"育才中学\",\"province_id\":110000,\"province\":\"北京市\","
                + "\"city_id\":110100,\"city\":\"市辖区\",\"area_id\":110102,\"area\":\"西城区\""));

        // Handing the school result back lets the profile show the new school from the returned
        // bean.
        shadowOf(info).receiveResult(toSchool.intent, 1111, result);
        assertEquals("育才中学", text(info, R.id.school_tv));
    }

    @Test
    public void deliveryAddressComesBack() throws Exception {
        Activity info = profile("小黄");
        click(info, R.id.receive_layout);
        ShadowActivity.IntentForResult toReceive = shadowOf(info).getNextStartedActivityForResult();
        Activity receive = TestSupport.start(toReceive.intent);
        assertTrue(receive instanceof ReceiveInfoActivity);

        type(receive, R.id.receive_name_et, "黄先生");
        // Ten digits are refused as a phone number; the eleven-digit one below passes.
        type(receive, R.id.phone_et, "1380000000");
        click(receive, R.id.save_tv);
        assertEquals("您输入的收件号码格式不正确，请重新输入", toast());
        type(receive, R.id.phone_et, "13800000000");
        click(receive, R.id.save_tv);
        // The address check comes after the phone check.
        assertEquals("请选择收件地址", toast());
        pickArea(receive, R.id.address_layout);
        type(receive, R.id.address_et, "长安街1号");
        click(receive, R.id.save_tv);
        waitToast("收货信息保存成功");
        assertEquals(2222, shadowOf(receive).getResultCode());
        assertTrue(backendUserInfo().contains("\"address\":\"长安街1号\""));

        // The returned intent carries the address the profile then shows.
        shadowOf(info).receiveResult(toReceive.intent, 2222, shadowOf(receive).getResultIntent());
        assertEquals("长安街1号", text(info, R.id.receive_tv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // NATIVE's BitmapFactory.decodeFile needs java.io opened to it
    public void avatarGoesUpToOssAndComesBack() throws Exception {
        OssServer.trustSelf();
        Activity info = profile("小杨");
        click(info, R.id.photo_iv);
        ShadowActivity.IntentForResult toPicker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, toPicker.requestCode);
        // The picker is built and set up directly; on setup it starts the system content picker,
        // which the test answers below.
        final Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, toPicker.intent).setup().get();

        // the system picker hands back a 300x200 photo
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        // A 300x200 red bitmap is written as JPEG to the cache dir and returned as a file Uri,
        // standing for the user's photo.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.RED);
        File file = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The picker handles the file and finishes with RESULT_OK, and its result intent then goes
        // to the profile.
        waitFinished(picker);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(info).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitToast("头像保存成功");
        // The key is avatar/ plus the member number, so each account has one avatar object.
        String key = "avatar/" + memberNo + ".jpg";
        byte[] stored = server.getOssServer().getObject(key);
        assertNotNull(stored);
        assertTrue(backendUserInfo().contains("\"avatar\":\"" + key + "\""));

        // opened again, the profile fetches the avatar from OSS into the mistakes folder
        final Activity again = openProfile("小杨");
        // The downloaded file is recognised by its byte length matching the stored object.
        final long size = stored.length;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return savedAvatar(size) != null;
            }
        });
        assertFalse(again.isFinishing());
    }

    /** The headphoto_ file of this size that BitmapUtils saved, or null. */
    private static File savedAvatar(long size) throws Exception {
        // savePath is a private static field of BitmapUtils, read by reflection.
        Field f = BitmapUtils.class.getDeclaredField("savePath");
        f.setAccessible(true);
        String dir = (String) f.get(null);
        // An empty path means nothing has been saved yet; listFiles gives null when the folder
        // does not exist, and both end in null.
        File[] files = dir.isEmpty() ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("headphoto_") && file.length() == size) {
                    return file;
                }
            }
        }
        return null;
    }
}
