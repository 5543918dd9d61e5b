/*
 * Checks the print shop settings screen, opened with the user info fetched from the backend as an
 * extra. On it the user picks or types a shop, fills email and phone, and chooses colour, sides
 * and style; saving posts them and closes the screen. Each test then reads the user back from the
 * backend to see what was stored. Validation is checked in the order the screen applies it. A
 * profile lacking name, grade or school sends the user to the profile screen instead of saving.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.ui.user.PrintShopActivity;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norreza.mistakescol.android.MoneySupport.click;
import static com.norreza.mistakescol.android.MoneySupport.clickAndWait;
import static com.norreza.mistakescol.android.MoneySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Print shop settings (and the type picker the urgent screen shares). */
@RunWith(RobolectricTestRunner.class)
public class PrintShopJobTest {

    /** Opened from Me with the user the screen fetched, as MeFragment does. */
    private static Activity printShop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintShopActivity.class);
        // The screen shows what this extra holds, so it must be fetched after login for the school
        // and saved settings to appear.
        intent.putExtra("userEntity", MoneySupport.user());
        return TestSupport.start(intent);
    }

    private static void fill(Activity shop, String email, String phone) {
        ((EditText) shop.findViewById(R.id.email_et)).setText(email);
        ((EditText) shop.findViewById(R.id.phone1_et)).setText(phone);
    }

    @Test
    public void pickAShopAndSaveThePrintSettings() throws Exception {
        MoneySupport.login(true);
        Activity shop = printShop();
        // Area and school come from the full profile login(true) posted, joined into one line.
        assertEquals("北京市市辖区东城区—第一中学", text(shop, R.id.school_tv));

        click(shop, R.id.print_shop_layout);
        // The shop list arrives behind a loading dialog, so the picker is used only after that
        // dialog closes.
        MoneySupport.waitForLoading();
        // Position 1 in the type picker; the chosen name fills both the label and the editable
        // name.
        TestSupport.pickType(1);
        assertEquals("新华图文打印", text(shop, R.id.print_shop_tv));
        assertEquals("新华图文打印", text(shop, R.id.print_shop_et));
        fill(shop, "shop@print.test", "13900001111");
        click(shop, R.id.caise_rb);
        click(shop, R.id.double_rb);
        click(shop, R.id.cuotiben_cb);
        assertEquals("打印信息保存成功", clickAndWait(shop, R.id.save_tv));
        assertTrue(shop.isFinishing());

        UserEntity saved = MoneySupport.user();
        assertEquals("新华图文打印", saved.getPrint_info().getName());
        assertEquals("shop@print.test", saved.getPrint_info().getEmail());
        // The colour and double-sided choices are stored as 2, where the next test shows the other
        // choices stored as 1.
        assertEquals(2, saved.getPrint_color());
        assertEquals(2, saved.getPrint_side());
        // After ticking cuotiben_cb, both answer-set fields read 1.
        assertEquals(1, saved.getSets_no_answer());
        assertEquals(1, saved.getSets_with_answer());

        // opened again, the saved settings are shown
        Activity again = printShop();
        assertEquals("新华图文打印", text(again, R.id.print_shop_tv));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.caise_rb)).isChecked());
    }

    @Test
    public void aProfileWithNoSavedSideOrColourSavesWhatTheScreenShows() throws Exception {
        MoneySupport.login(true);
        Gson gson = new Gson();
        // Gson round-trips the user into a copy with print_side and print_color at 0, as if never
        // saved. The replace works only while Gson writes these fields as "print_side":1 with no
        // spaces.
        UserEntity unsaved = gson.fromJson(gson.toJson(MoneySupport.user()).replace("\"print_side\":1", "\"print_side\":0")
                .replace("\"print_color\":1", "\"print_color\":0"), UserEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintShopActivity.class);
        intent.putExtra("userEntity", unsaved);
        Activity shop = TestSupport.start(intent);
        // With 0 stored, the screen checks single-sided and black, and saving writes both as 1.
        assertTrue(((RadioButton) shop.findViewById(R.id.single_rb)).isChecked());
        assertTrue(((RadioButton) shop.findViewById(R.id.black_rb)).isChecked());
        ((EditText) shop.findViewById(R.id.print_shop_et)).setText("自家打印店");
        fill(shop, "shop@print.test", "13900001111");
        assertEquals("打印信息保存成功", clickAndWait(shop, R.id.save_tv));
        assertEquals(1, MoneySupport.user().getPrint_side());
        assertEquals(1, MoneySupport.user().getPrint_color());
    }

    @Test
    public void theFormIsCheckedBeforeSaving() throws Exception {
        MoneySupport.login(true);
        Activity shop = printShop();
        // First refusal: no shop is picked or typed.
        assertEquals("请选择或输入店名", clickAndWait(shop, R.id.save_tv));
        ((EditText) shop.findViewById(R.id.print_shop_et)).setText("自家打印店");
        fill(shop, "not-an-email", "13900001111");
        assertEquals("请输入正确的邮箱格式", clickAndWait(shop, R.id.save_tv));
        // A ten-digit phone fails the phone check; eleven digits pass.
        fill(shop, "shop@print.test", "1390000111");
        assertEquals("您输入的联系电话1格式不正确，请重新输入", clickAndWait(shop, R.id.save_tv));
        fill(shop, "shop@print.test", "13900001111");
        // After this click the screen reports that no print style is chosen.
        click(shop, R.id.xitiji_cb);
        assertEquals("请选择您需要的打印样式", clickAndWait(shop, R.id.save_tv));
        // None of the refused saves went through, so the stored shop name is still empty.
        assertEquals("", MoneySupport.user().getPrint_info().getName());
    }

    @Test
    public void anIncompleteProfileIsCompletedFirst() throws Exception {
        MoneySupport.login(false);
        Activity shop = printShop();
        ((EditText) shop.findViewById(R.id.print_shop_et)).setText("自家打印店");
        fill(shop, "shop@print.test", "13900001111");
        assertEquals("请补充完整您的个人信息", clickAndWait(shop, R.id.save_tv));
        // With login(false) the form is filled but the profile lacks name, grade and school, so
        // the screen sends the user to complete it.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The profile screen is asked to show its school, grade and class fields.
        assertTrue(next.getBooleanExtra("bShowSchoolGradeClass", false));
        assertEquals("", MoneySupport.user().getPrint_info().getName());
    }
}
