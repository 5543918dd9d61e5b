package com.norreza.mistakescol.android;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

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

/** Issue 4's rule: the address picker hands on the names and codes picked from assets/region.json. */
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
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> wheels = new ArrayList<>();
        View sure = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                sure = v;
            }
        }
        // the user turns the wheels: 江苏省, then 苏州市, then 姑苏区
        turn(wheels.get(0), 2);
        assertEquals("南京市", wheels.get(1).getDisplayedValues()[0]);
        turn(wheels.get(1), 1);
        turn(wheels.get(2), 1);
        TestSupport.tap(sure);

        assertEquals("[江苏省 苏州市 姑苏区 320000 320500 320508]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
