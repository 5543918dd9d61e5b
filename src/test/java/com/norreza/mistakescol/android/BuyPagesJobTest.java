/*
 * Job tests for buying pages, going from MyPagesActivity to BuyGoodsActivity to PayGoodsActivity
 * and back, against the test backend. Payment never completes on its own: the pay screen checks
 * its order each time it resumes, and only the test's markOrderPaid turns an order paid. After
 * that, the backend's page count rises and the result codes 1111 and 2222 are handed back down the
 * screens. Other tests check the count limits and empty input before any request is sent, and that
 * an incomplete profile is sent to UserInfoActivity instead.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norreza.mistakescol.android.ui.user.BuyGoodsActivity;
import com.norreza.mistakescol.android.ui.user.MyPagesActivity;
import com.norreza.mistakescol.android.ui.user.PayGoodsActivity;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;
import com.norreza.mistakescol.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static com.norreza.mistakescol.android.MoneySupport.click;
import static com.norreza.mistakescol.android.MoneySupport.clickAndWait;
import static com.norreza.mistakescol.android.MoneySupport.text;
import static com.norreza.mistakescol.android.MoneySupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy pages from My pages, pay by WeChat or Alipay; only the test's own markOrderPaid pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyPagesJobTest {

    /** Starts the screen that the activity asked for last, keeping its controller. */
    static <T extends Activity> ActivityController<T> opened(final Activity from, Class<T> type) throws Exception {
        // The next screen is started asynchronously, so this first waits until a start intent is
        // queued. peek leaves it in place for the class check, then getNextStartedActivity takes
        // it and builds the activity from it, so the new screen sees the same extras.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    @Test
    public void buyThroughWeChatIsPaidOnlyWhenTheTestPays() throws Exception {
        // true chooses a complete profile; the last test's login(false) leaves it incomplete.
        String phone = MoneySupport.login(true);
        Backend backend = TestSupport.backend().getBackend();
        MyPagesActivity pages = (MyPagesActivity) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), MyPagesActivity.class));
        // Waits until the 20 pages left have been loaded from the backend.
        waitForText(pages, R.id.heji_leave_tv, "20");

        click(pages, R.id.buy_tv);
        BuyGoodsActivity buy = opened(pages, BuyGoodsActivity.class).get();
        assertEquals("账户剩余页码：20页", text(buy, R.id.allpage_tv));
        // 50 pages cost 30.00, so 0.60 a page. Each plus or minus step is 10 pages: 50 + 10 + 10 -
        // 10 = 60, and 60 × 0.60 = 36.00.
        assertEquals("30.00", text(buy, R.id.money_tv));
        click(buy, R.id.jia_layout);
        click(buy, R.id.jia_layout);
        click(buy, R.id.jian_layout);
        assertEquals("60", ((EditText) buy.findViewById(R.id.buy_page_et)).getText().toString());
        assertEquals("36.00", text(buy, R.id.money_tv));

        click(buy, R.id.buy_tv);
        ActivityController<PayGoodsActivity> payController = opened(buy, PayGoodsActivity.class);
        PayGoodsActivity pay = payController.get();
        assertEquals(60, pay.getIntent().getIntExtra("number", 0));
        assertEquals("36.00", text(pay, R.id.money_tv));

        // Choosing the first payment option and paying creates one order in the backend.
        click(pay, R.id.wechat_layout);
        click(pay, R.id.pay_tv);
        waitForOrders(phone, 1);
        // The loading indicator must be gone before the return to the screen is simulated.
        MoneySupport.waitForLoading();
        // back from WeChat without paying: the order is checked and stays unpaid
        ShadowToast.reset();
        // pause then resume stands for the user coming back without paying; the screen asks the
        // backend about the order.
        payController.pause().resume();
        MoneySupport.waitForToast();
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // The unpaid order leaves the page count at 20.
        assertEquals(20.0, backend.pagesLeft(phone), 0);

        // the test plays the payment service: the order is paid, the screen checks again on resume
        String orderId = backend.orderIds(phone).get(0);
        assertTrue(TestSupport.backend().markOrderPaid(orderId));
        ShadowToast.reset();
        payController.pause().resume();
        MoneySupport.waitForToast();
        assertTrue(pay.isFinishing());
        assertEquals(1111, shadowOf(pay).getResultCode());
        // The paid order adds its 60 pages: 20 + 60 = 80.
        assertEquals(80.0, backend.pagesLeft(phone), 0);

        // The test hands each result code down by hand: the buy screen takes 1111 and finishes
        // with 2222, and the pages screen takes 2222 and reloads its totals.
        shadowOf(buy).receiveResult(new Intent(buy, PayGoodsActivity.class), 1111, null);
        assertTrue(buy.isFinishing());
        assertEquals(2222, shadowOf(buy).getResultCode());
        shadowOf(pages).receiveResult(new Intent(pages, BuyGoodsActivity.class), 2222, null);
        waitForText(pages, R.id.buy_all_tv, "60");
        assertEquals("80", text(pages, R.id.heji_leave_tv));
    }

    @Test
    public void alipayReportsNoPaymentAndTheOrderStaysUnpaid() throws Exception {
        String phone = MoneySupport.login(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayGoodsActivity.class);
        intent.putExtra("number", 50);
        intent.putExtra("amount", 30.0);
        Activity pay = TestSupport.start(intent);
        // With no payment method chosen, paying only toasts and creates no order.
        assertEquals("请选择支付方式", clickAndWait(pay, R.id.pay_tv));
        assertTrue(TestSupport.backend().getBackend().orderIds(phone).isEmpty());

        click(pay, R.id.zhifubao_layout);
        // The second option creates an order, but the payment reports it unpaid, so the screen
        // stays and the count remains 20.
        assertEquals("订单未支付", clickAndWait(pay, R.id.pay_tv));
        assertFalse(pay.isFinishing());
        assertEquals(1, TestSupport.backend().getBackend().orderIds(phone).size());
        assertEquals(20.0, TestSupport.backend().getBackend().pagesLeft(phone), 0);
    }

    @Test
    public void countRulesHoldBeforeAnyRequest() throws Exception {
        MoneySupport.login(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyGoodsActivity.class);
        intent.putExtra("allPagesLeave", 20.0);
        Activity buy = TestSupport.start(intent);
        // 50 is the floor: minus at 50 toasts and keeps 50.
        assertEquals("最少购买50页", clickAndWait(buy, R.id.jian_layout));
        assertEquals("50", ((EditText) buy.findViewById(R.id.buy_page_et)).getText().toString());

        ((EditText) buy.findViewById(R.id.buy_page_et)).setText("99995");
        // Plus from 99995 caps the count at 99999 with a toast: 59999.40 is 99999 × 0.60, not
        // 99995 × 0.60 = 59997.00.
        assertEquals("最多购买99999页", clickAndWait(buy, R.id.jia_layout));
        assertEquals("59999.40", text(buy, R.id.money_tv));

        ((EditText) buy.findViewById(R.id.buy_page_et)).setText("49");
        // Typed counts below 50 are refused at the buy tap. An empty field prices at 0.00 and gets
        // its own toast, and no screen is started either way.
        assertEquals("购买页数不能小于50", clickAndWait(buy, R.id.buy_tv));
        ((EditText) buy.findViewById(R.id.buy_page_et)).setText("");
        assertEquals("0.00", text(buy, R.id.money_tv));
        assertEquals("请输入购买页数", clickAndWait(buy, R.id.buy_tv));
        assertNull(shadowOf(buy).peekNextStartedActivity());
    }

    @Test
    public void anIncompleteProfileGoesToUserInfoInsteadOfPayment() throws Exception {
        MoneySupport.login(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyGoodsActivity.class);
        intent.putExtra("allPagesLeave", 20.0);
        Activity buy = TestSupport.start(intent);
        // With an incomplete profile, buying toasts and opens UserInfoActivity carrying the
        // current user as the userEntity extra.
        assertEquals("请补充完整您的个人信息", clickAndWait(buy, R.id.buy_tv));
        Intent next = shadowOf(buy).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张同学", ((com.norreza.mistakescol.android.entity.UserEntity)
                next.getParcelableExtra("userEntity")).getUsername());
    }

    /**
     * Waits until the backend lists exactly n orders for the phone.
     */
    private static void waitForOrders(final String phone, final int n) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<String> ids = TestSupport.backend().getBackend().orderIds(phone);
                return ids.size() == n;
            }
        });
    }
}
