/*
 * Drives the pages screen, the return screen and the page history against the test backend. Each
 * test logs in with a full profile and buys pages by creating an order with the session token,
 * then marking the newest order paid. It then opens screens by intent and checks labels, toasts
 * and the backend's page count. The expected totals rest on the 20 pages the account starts with,
 * so buying 50 gives 70. Waits poll the looper until a reply shows in a view or a toast.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.ui.user.MyPagesActivity;
import com.norreza.mistakescol.android.ui.user.PagesDetailActivity;
import com.norreza.mistakescol.android.ui.user.ReturnGoodsActivity;
import com.norreza.mistakescol.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.norreza.mistakescol.android.MoneySupport.click;
import static com.norreza.mistakescol.android.MoneySupport.clickAndWait;
import static com.norreza.mistakescol.android.MoneySupport.text;
import static com.norreza.mistakescol.android.MoneySupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Return pages and my pages with the page history. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesJobTest {

    /** Buys pages on the stand-in: an order made with the session's token, paid by the test. */
    private static void bought(String phone, int pages) throws Exception {
        // The order is created with the token the session holds, the same one the screens use.
        String token = SessionManager.getInstance(RuntimeEnvironment.getApplication()).getAccessToken();
        // The amount is 0 and no payment app runs; the order counts only once the backend marks it
        // paid below.
        TestSupport.post("order/create", token, "number", String.valueOf(pages), "pay_type", "alipay",
                "goods_type", "buy_page", "amount", "0");
        Backend backend = TestSupport.backend().getBackend();
        // Takes the last of the account's order ids, relying on orderIds listing the order just
        // created last.
        TestSupport.backend().markOrderPaid(backend.orderIds(phone).get(backend.orderIds(phone).size() - 1));
    }

    private static Activity returnScreen(double buyLeft) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsActivity.class);
        // The return screen reads the bought pages left from this extra as a double. Tests that
        // start it directly pass the value the pages screen would.
        intent.putExtra("buyPagesLeave", buyLeft);
        return TestSupport.start(intent);
    }

    @Test
    public void myPagesShowsTotalsAndReturnsBoughtPagesToAlipay() throws Exception {
        String phone = MoneySupport.login(true);
        bought(phone, 50);
        Activity pages = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyPagesActivity.class));
        // Waits on the total, which the same reply fills as the other labels: 20 given plus 50
        // bought gives 70.
        waitForText(pages, R.id.heji_all_tv, "70");
        assertEquals("20", text(pages, R.id.get_all_tv));
        assertEquals("50", text(pages, R.id.buy_leave_tv));
        assertEquals("70", text(pages, R.id.heji_leave_tv));
        assertTrue(pages.findViewById(R.id.apply_return_tv).isShown());

        // the return notice first, then the user info is fetched and the return screen opens
        click(pages, R.id.apply_return_tv);
        // The notice is the latest dialog after the click; confirming it fetches user info and
        // then opens the return screen.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.screenText(tip.getWindow().getDecorView()).contains("赠送页数不可退"));
        TestSupport.tap(tip.findViewById(R.id.yes_tv));
        Activity back = BuyPagesJobTest.opened(pages, ReturnGoodsActivity.class).get();
        assertTrue(TestSupport.screenText(back.findViewById(R.id.titlebar)).contains("退货"));
        // The hint's limit of 50 is the bought pages only, since given pages cannot be returned.
        assertEquals("最多可退50页", ((EditText) back.findViewById(R.id.return_page_et)).getHint().toString());

        click(back, R.id.zhifubao_layout);
        ((EditText) back.findViewById(R.id.zhifubao_et)).setText("zhang@alipay.test");
        ((EditText) back.findViewById(R.id.return_page_et)).setText("51");
        // 51 exceeds the 50 bought, so the screen answers with its limit toast and sends nothing.
        assertEquals("最多可退50页", clickAndWait(back, R.id.return_tv));
        ((EditText) back.findViewById(R.id.return_page_et)).setText("20.5");
        // Fractional pages are accepted: 20.5 is sent, and the backend count falls from 70 to
        // 49.5.
        assertEquals("退页申请已提交，退款将在3个工作日内到账", clickAndWait(back, R.id.return_tv));
        assertTrue(back.isFinishing());
        // The result code the pages screen acts on when the return screen closes.
        assertEquals(1111, shadowOf(back).getResultCode());
        assertEquals(49.5, TestSupport.backend().getBackend().pagesLeft(phone), 0);

        // Handing that code back makes the pages screen reload, and bought pages left become 50 -
        // 20.5 = 29.5.
        shadowOf(pages).receiveResult(new Intent(pages, ReturnGoodsActivity.class), 1111, null);
        waitForText(pages, R.id.buy_leave_tv, "29.5");
    }

    @Test
    public void returnChecksMethodAmountAndAccount() throws Exception {
        String phone = MoneySupport.login(true);
        bought(phone, 50);
        Activity back = returnScreen(50);
        ((EditText) back.findViewById(R.id.return_page_et)).setText("10");
        // The checks run in order: the refund method first, then a count above zero, then the
        // account.
        assertEquals("请选择退款方式", clickAndWait(back, R.id.return_tv));
        click(back, R.id.zhifubao_layout);
        ((EditText) back.findViewById(R.id.return_page_et)).setText("0");
        assertEquals("退货页数必须大于0", clickAndWait(back, R.id.return_tv));
        ((EditText) back.findViewById(R.id.return_page_et)).setText("12.345");
        // The field keeps two decimals, so the third decimal of 12.345 is dropped as it is typed.
        assertEquals("12.34", ((EditText) back.findViewById(R.id.return_page_et)).getText().toString());
        assertEquals("请输入您的支付宝账号", clickAndWait(back, R.id.return_tv));
        // None of the refused submits reached the backend, so the count is still 20 + 50.
        assertEquals(70.0, TestSupport.backend().getBackend().pagesLeft(phone), 0);
    }

    @Test
    public void weChatReturnNeedsASignInThatTheStandInRefuses() throws Exception {
        String phone = MoneySupport.login(true);
        bought(phone, 50);
        Activity back = returnScreen(50);
        click(back, R.id.wechat_layout);
        ((EditText) back.findViewById(R.id.return_page_et)).setText("10");
        // Choosing WeChat makes its account field required, just as Alipay's is.
        assertEquals("请输入您的微信账号", clickAndWait(back, R.id.return_tv));
        ((EditText) back.findViewById(R.id.wechat_et)).setText("zhang_wx");
        // no WeChat here: the sign-in ends in a failure and nothing is returned
        assertEquals("授权失败", clickAndWait(back, R.id.return_tv));
        // After the failed sign-in the screen stays open, and the backend count is unchanged at
        // 70.
        assertFalse(back.isFinishing());
        assertEquals(70.0, TestSupport.backend().getBackend().pagesLeft(phone), 0);
    }

    @Test
    public void nothingBoughtMeansNoReturnOffered() throws Exception {
        MoneySupport.login(true);
        Activity pages = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyPagesActivity.class));
        // Only the 20 given pages exist; with nothing bought, the return link is hidden.
        waitForText(pages, R.id.heji_all_tv, "20");
        assertFalse(pages.findViewById(R.id.apply_return_tv).isShown());
    }

    @Test
    public void pageHistoryLoadsTenThenMore() throws Exception {
        String phone = MoneySupport.login(true);
        // Ten purchases of 50 to 59 pages, 545 in all.
        for (int i = 0; i < 10; i++) {
            bought(phone, 50 + i);
        }
        Activity pages = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyPagesActivity.class));
        // 545 is 50 + 51 + ... + 59, and it shows once the pages reply has arrived.
        waitForText(pages, R.id.buy_all_tv, "545");
        click(pages, R.id.buy_detail_tv);
        Activity detail = BuyPagesJobTest.opened(pages, PagesDetailActivity.class).get();
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        // The first page holds ten rows; the eleventh entry comes only after load more.
        waitForRows(list, 10);
        // newest first: the last purchase, the remaining pages after it
        TextView type = (TextView) row(list, 0).findViewById(R.id.type_tv);
        assertEquals("购买页数", type.getText().toString());
        assertEquals("59", ((TextView) row(list, 0).findViewById(R.id.number_tv)).getText().toString());
        // 565 is 20 given plus 545 bought, the balance left after the newest purchase.
        assertEquals("565", ((TextView) row(list, 0).findViewById(R.id.leave_tv)).getText().toString());

        ListAdapter adapter = list.getAdapter();
        // Footers follow the rows, so the adapter's last position is the load-more footer.
        TestSupport.tap(TestSupport.row(list, adapter.getCount() - 1)); // the load-more footer
        waitForRows(list, 11);
        // Row 10 is the oldest entry, the pages given when the account was registered.
        assertEquals("注册赠送", ((TextView) row(list, 10).findViewById(R.id.type_tv)).getText().toString());
        android.view.ViewGroup footer = (android.view.ViewGroup) adapter.getView(adapter.getCount() - 1, null, list);
        // Child 1 of the footer holds its status text, which reports that everything has loaded
        // after the last page.
        assertEquals("全部加载完成", ((TextView) footer.getChildAt(1)).getText().toString());
    }

    private static android.view.View row(ListView list, int i) {
        // Offsets by the header count so that i counts data rows from 0. It builds a fresh row
        // view from the adapter instead of reading one on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static void waitForRows(final ListView list, final int n) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts only data rows by subtracting headers and footers. It waits for exactly
                // n, so a count that passes n never ends the wait.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }
}
