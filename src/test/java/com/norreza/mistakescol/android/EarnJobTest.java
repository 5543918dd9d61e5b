/*
 * Drives the earn screen and the referred-students list against the test backend, with
 * MoneySupport handling login and clicks. referred() registers a new student through the backend's
 * HTTP endpoints, each with a distinct phone, so referral rows can be set up without the UI. The
 * first test decodes the QR bitmap with ZXing and checks the register link it holds, then checks
 * the copy, share and poster actions. The second test has a referred student buy pages and checks
 * that student's row, and the third checks the empty state.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norreza.mistakescol.android.ui.PhotoViewerActivity;
import com.norreza.mistakescol.android.ui.user.MakeMoneyActivity;
import com.norreza.mistakescol.android.ui.user.MyRecommendActivity;
import com.norreza.mistakescol.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static com.norreza.mistakescol.android.MoneySupport.clickAndWait;
import static com.norreza.mistakescol.android.MoneySupport.text;
import static com.norreza.mistakescol.android.MoneySupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earn screen (QR, copy, share, poster) and referred students. */
@RunWith(RobolectricTestRunner.class)
public class EarnJobTest {

    /**
     * Static, so each call to referred() gets a new phone number; it starts at 1.
     */
    private static int nextStudent = 1;

    /** A student registers with the member number as invitation code; returns the phone. */
    private static String referred(String inviteCode) throws Exception {
        BackendServer server = TestSupport.backend();
        // Pads the counter to four digits after a seven-digit prefix, so student 1 gets
        // 13700000001, an 11-digit number.
        String phone = String.format("1370000%04d", nextStudent++);
        // An SMS code is requested first so that lastSmsCode can hand it to the register call.
        TestSupport.post("sms/send", null, "mobile", phone, "type", "register_mobile");
        // The invite code is the referrer's member number, which ties the new account to that
        // member's list.
        TestSupport.post("user/register", null, "mobile", phone, "name", "李同学", "email", "li@school.test",
                "password", "abc123", "password_again", "abc123", "role", "1", "invite_code", inviteCode,
                "code", server.lastSmsCode(phone, "register_mobile"));
        return phone;
    }

    @Test
    public void earnScreenShowsTheRegisterQrCopiesSharesAndSavesThePoster() throws Exception {
        MoneySupport.login(true);
        String memberNo = MoneySupport.user().getMember_no();
        final Activity earn = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MakeMoneyActivity.class));
        waitForText(earn, R.id.title_tv, "推荐同学赚页数");
        assertEquals("您的会员号：" + memberNo, text(earn, R.id.earn_pages_tv));
        // The QR image appears asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) earn.findViewById(R.id.erweima_iv)).getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap qr = ((BitmapDrawable) ((ImageView) earn.findViewById(R.id.erweima_iv)).getDrawable()).getBitmap();
        // Copies the ARGB pixels into an array for RGBLuminanceSource. HybridBinarizer then
        // thresholds them so that QRCodeReader can read the encoded text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String encoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        String base = TestSupport.backend().getBaseUrl();
        // The QR holds the register page, while the link copied below is the make_money page; both
        // end with the member number.
        assertEquals(base + "page/register?invite_code=" + memberNo, encoded);

        assertEquals("复制成功", clickAndWait(earn, R.id.copy_iv));
        ClipboardManager clipboard = (ClipboardManager) earn.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base + "page/make_money?invite_code=" + memberNo,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // there is no WeChat to share to here: the share stand-in reports the failure
        assertEquals("分享失败", clickAndWait(earn, R.id.wechat_iv));

        // Clears earlier toasts so nothing from the share step is left over before the poster
        // click.
        ShadowToast.reset();
        MoneySupport.click(earn, R.id.erweima_iv);
        // Tapping the QR opens PhotoViewerActivity with exactly one path, which must point to a
        // non-empty image file, and with isSave set to 1.
        Intent viewer = shadowOf(earn).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        List<String> paths = viewer.getStringArrayListExtra("imageUrls");
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).length() > 0);
        assertEquals(1, viewer.getIntExtra("isSave", 0));
        // Starting the viewer from that intent checks that it opens with these extras.
        TestSupport.start(viewer);
    }

    @Test
    public void referredStudentsAreListedWithTheirPages() throws Exception {
        MoneySupport.login(true);
        String memberNo = MoneySupport.user().getMember_no();
        String first = referred(memberNo);
        referred(memberNo);
        // the first student buys 50 pages: 10% comes back to the referrer
        String token = TestSupport.post("user/login", null, "account", first, "password", "abc123")
                .replaceAll("(?s).*\"access_token\":\"([^\"]+)\".*", "$1");
        TestSupport.post("order/create", token, "number", "50", "pay_type", "wxpay", "goods_type", "buy_page", "amount", "30");
        // The order is marked paid directly on the backend. orderIds(first).get(0) is that
        // student's only order, created just above.
        TestSupport.backend().markOrderPaid(TestSupport.backend().getBackend().orderIds(first).get(0));

        Activity list = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyRecommendActivity.class));
        final ListView view = (ListView) list.findViewById(R.id.listview);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only the data rows by taking the header and footer views off the adapter
                // count, and waits for exactly the two referred students.
                return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == 2;
            }
        });
        // Asks the adapter for the second data row. The assertions below require it to be the
        // first-registered student, so the list shows the newest referral first.
        android.view.View oldest = view.getAdapter().getView(view.getHeaderViewsCount() + 1, null, view);
        String firstNo = TestSupport.post("user/info", token).replaceAll("(?s).*\"member_no\":\"([^\"]+)\".*", "$1");
        assertEquals(firstNo, ((TextView) oldest.findViewById(R.id.memberno_tv)).getText().toString());
        assertEquals("10", ((TextView) oldest.findViewById(R.id.giving_page_tv)).getText().toString());
        // The commission of 5 is 10% of the 50 pages that student bought.
        assertEquals("5", ((TextView) oldest.findViewById(R.id.commission_page_tv)).getText().toString());
    }

    @Test
    public void noReferredStudentsShowsTheEmptyList() throws Exception {
        MoneySupport.login(true);
        final Activity list = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyRecommendActivity.class));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the load view's empty-state text, because an empty list has no row to
                // wait for.
                return TestSupport.screenText(list.findViewById(R.id.loadDataView)).contains("暂无数据");
            }
        });
        ListView view = (ListView) list.findViewById(R.id.listview);
        assertEquals(0, view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount());
        // No toast was shown, so an empty result is not treated as an error.
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
    }
}
