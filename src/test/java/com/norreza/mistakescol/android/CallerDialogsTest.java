/*
 * Exercises the shared dialogs (TipDialog, TypeSelectDialog, ShareDialog and UpdateProgressDialog)
 * by showing each over a running ReveHotelActivity under Robolectric. The tests assert on the
 * visible text, on the listener calls and on whether the dialog is still showing. setUp calls
 * TestSupport.backend() and then starts the activity, so every test gets its own caller. Listener
 * callbacks are written as strings into the heard list, so one toString comparison checks the
 * exact order of events. Main-looper work queued by show() or by a tap is drained through idle()
 * before any view is read.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreza.mistakescol.android.dialog.ShareDialog;
import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.dialog.UpdateProgressDialog;
import com.norreza.mistakescol.android.entity.CommonTypeEntity;
import com.norreza.mistakescol.android.ui.businessModule.ReveHotelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared dialogs, shown by a screen as their callers show them. */
@RunWith(RobolectricTestRunner.class)
public class CallerDialogsTest {

    /**
     * The activity the dialogs are shown over; setUp replaces it before each test.
     */
    private Activity caller;
    /**
     * The event log that the listeners fill. JUnit builds a new test instance for every test
     * method, so the list starts empty in each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is started; its return value is not needed here.
        TestSupport.backend();
        caller = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), ReveHotelActivity.class));
    }

    private static void idle() {
        // Runs every task already posted to the main looper, so layout and the callbacks posted by
        // show() or a tap have run before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog) {
        // Reads the text of the dialog's whole window through its decor view, so one contains()
        // check covers the title, the content and the button labels.
        return TestSupport.screenText(dialog.getWindow().getDecorView());
    }

    private TipDialog.TipDialogListener tipListener() {
        // Each callback appends a fixed tag. onNoAgainChanged also appends the checkbox state, so
        // one tap on an unchecked box logs "noAgain true".
        return new TipDialog.TipDialogListener() {
            public void onKnow() { heard.add("know"); }
            public void onYes() { heard.add("yes"); }
            public void onNo() { heard.add("no"); }
            public void onNoAgainChanged(boolean check) { heard.add("noAgain " + check); }
        };
    }

    @Test
    public void tipDialogAsksYesOrNoWithDontShowAgain() throws Exception {
        // Mode 1 with the no-again checkbox gives the yes/no layout, in which the single know
        // button is hidden (see the isShown check below).
        TipDialog tip = new TipDialog(caller).setTitleText("温馨提示").setContentText("确定退出登录？")
                .setNoText("取消").setYesText("确定").setShowNoAgain(true).setMode(1).setListener(tipListener());
        tip.show();
        idle();
        String shown = text(tip);
        assertTrue(shown, shown.contains("温馨提示") && shown.contains("确定退出登录？") && shown.contains("取消"));
        assertFalse(tip.findViewById(R.id.know_tv).isShown());
        // back does not close it: only its buttons do
        tip.onBackPressed();
        assertTrue(tip.isShowing());
        // The checkbox tap fires onNoAgainChanged before yes is tapped, so the log holds the
        // checkbox entry first. Tapping yes also dismisses the dialog.
        TestSupport.tap(tip.findViewById(R.id.next_noagain_cb));
        TestSupport.tap(tip.findViewById(R.id.yes_tv));
        assertEquals("[noAgain true, yes]", heard.toString());
        assertFalse(tip.isShowing());

        // No mode and no no-again flag are set, so the checkbox stays hidden and only the know
        // button closes the dialog. The heard list still holds the first dialog's two entries,
        // which is why three items are expected.
        TipDialog know = new TipDialog(caller).setTitleText("上传须知").setContentText("…").setListener(tipListener());
        know.show();
        idle();
        assertFalse(know.findViewById(R.id.next_noagain_cb).isShown());
        TestSupport.tap(know.findViewById(R.id.know_tv));
        assertEquals("[noAgain true, yes, know]", heard.toString());
        assertFalse(know.isShowing());
    }

    private static List<CommonTypeEntity> grades(int count) {
        // Builds count entries with ids 1..count and names made of i plus the grade suffix.
        // isSelect is never set here, so grades(3) gives three rows that the cancel test expects
        // to read as 0.
        List<CommonTypeEntity> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            CommonTypeEntity item = new CommonTypeEntity();
            item.setId(i);
            item.setName(i + "年级");
            items.add(item);
        }
        return items;
    }

    @Test
    public void typeSelectDialogPicksOneItem() throws Exception {
        final List<CommonTypeEntity> items = grades(6);
        // Preselects row 0 so the test can check that picking another row clears it.
        items.get(0).setIsSelect(1);
        TypeSelectDialog dialog = new TypeSelectDialog(caller, items).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
            @Override
            public void onItemSelected(int position) {
                heard.add(items.get(position).getName());
            }
        });
        dialog.show();
        idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // more than five rows: the list is held at five rows' height and scrolls
        assertEquals(com.caltezo.util.DensityUtils.dp2px(caller, 190), list.getLayoutParams().height);
        // Position 2 is the third entry, so its name starts with 3. The view holder can only be
        // found because idle() let the list lay out.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("3年级", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        TestSupport.tap(row.findViewById(R.id.content_layout));
        assertEquals("[3年级]", heard.toString());
        // Selection is exclusive: row 0 goes back to 0, row 2 becomes 1, and the dialog closes
        // after reporting the pick.
        assertEquals(0, items.get(0).getIsSelect());
        assertEquals(1, items.get(2).getIsSelect());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typeSelectDialogCancelPicksNothing() throws Exception {
        final List<CommonTypeEntity> items = grades(3);
        TypeSelectDialog dialog = new TypeSelectDialog(caller, items).setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
            @Override
            public void onItemSelected(int position) {
                heard.add(items.get(position).getName());
            }
        });
        dialog.show();
        idle();
        // Cancel dismisses the dialog without calling onItemSelected and leaves every isSelect
        // flag at 0.
        TestSupport.tap(dialog.findViewById(R.id.cancel_tv));
        assertFalse(dialog.isShowing());
        assertTrue(heard.isEmpty());
        for (CommonTypeEntity item : items) {
            assertEquals(0, item.getIsSelect());
        }
    }

    @Test
    public void shareDialogCopiesTheLinkAndSharesToQq() throws Exception {
        // The link is passed in directly, so the clipboard must hold exactly this string after the
        // copy tap.
        String url = "http://127.0.0.1/page/register?invite_code=1001";
        ShareDialog share = new ShareDialog(caller, "秒刷错题", "拍照上传错题", url, "");
        share.show();
        idle();
        TestSupport.tap(share.findViewById(R.id.copy_iv));
        // A second idle lets the toast and the dismissal posted by the tap run before they are
        // checked.
        idle();
        ClipboardManager clipboard = (ClipboardManager) caller.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // The same dialog instance is shown again after the copy tap dismissed it.
        share.show();
        idle();
        TestSupport.tap(share.findViewById(R.id.qq_iv));
        idle();
        // there is no QQ in this build: the share stand-in reports the share failed
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
    }

    @Test
    public void updateProgressDialogShowsTheDownloadPercent() throws Exception {
        UpdateProgressDialog dialog = new UpdateProgressDialog(caller);
        dialog.show();
        // setProgress is called after show(). The label is the downing string with the number and
        // a percent sign appended, so 42 gives that string followed by 42%.
        dialog.setProgress(42);
        idle();
        assertEquals(caller.getString(R.string.downing) + "42%", ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());
        assertEquals(42, ((ProgressBar) dialog.findViewById(R.id.update_pro)).getProgress());
        // Back is ignored while the dialog is up, so it is dismissed explicitly and no window is
        // left open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}
