/*
 * Drives AddressPickerDialog as a user would: it loads the region data, shows the dialog, turns
 * the three NumberPicker wheels and taps the confirm button. It then checks that the listener ran
 * once with the picked names and codes and that the dialog closed.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.caltezo.widget.dialog.AddressPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The address picker hands on the names and codes picked from assets/region.json. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    @Test
    public void pickedProvinceCityAndAreaReachTheListenerWithTheirCodes() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        AddressPickerDialog dialog = new AddressPickerDialog(caller).setOnAddressSelectedListener(
                new AddressPickerDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(String province, String city, String area,
                                                  String provinceCode, String cityCode, String areaCode) {
                        picked.add(province + " " + city + " " + area + " " + provinceCode + " " + cityCode + " " + areaCode);
                    }
                });
        dialog.loadData();
        dialog.show();
        // Runs the queued main-looper tasks so the dialog's views are built and filled before the
        // wheels are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<NumberPicker> wheels = TestSupport.wheels(dialog.getWindow().getDecorView());
        ArrayList<View> sure = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        // the user turns the wheels: 江苏省, then 苏州市, then 姑苏区
        turn(wheels.get(0), 2);
        // Turning the province wheel refills the city wheel; its first entry shows that the cities
        // now belong to the new province.
        assertEquals("南京市", wheels.get(1).getDisplayedValues()[0]);
        turn(wheels.get(1), 1);
        turn(wheels.get(2), 1);
        TestSupport.tap(sure.get(0));

        // A single element shows the listener ran exactly once, on the confirm tap.
        assertEquals("[江苏省 苏州市 姑苏区 320000 320500 320508]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    /**
     * NumberPicker.setValue does not notify the change listener, so the helper calls the
     * registered listener itself with the old and new values, as a user's scroll would.
     */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }
}
