/*
 * Shows a bottom-anchored dialog with three NumberPicker wheels for a three-level region tree read
 * from a JSON asset. loadData parses the file into Region nodes and swaps them into provinces. The
 * first show() fills the province wheel, and each wheel change refills the wheels to its right
 * through fillCities and fillAreas. The confirm text maps the selected index on each wheel back to
 * Region nodes and reports names and codes only when all three levels resolve.
 */
package com.caltezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker of province, city and area from the region list shipped in assets/region.json
 * (names and codes). loadData() reads the file and may run off the UI thread; show() then fills
 * the wheels. "确定" hands names and codes to the listener.
 */
public class AddressPickerDialog extends Dialog {

    private static final String REGION_FILE = "region.json";

    /**
     * Top level of the region tree; loadData replaces its contents under its own lock, and the
     * wheels index into it and into each node's children.
     */
    private final List<Region> provinces = new ArrayList<>();
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker areaPicker;
    private OnAddressSelectedListener listener;

    public AddressPickerDialog(Context context) {
        super(context);
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildView(context));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied after the content is set: full width, only as tall as the content, anchored
            // to the bottom.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private View buildView(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = barText(context, "取消", padding);
        TextView sure = barText(context, "确定", padding);
        sure.setTextColor(Color.parseColor("#2E7DF6"));
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the spare space and pushes the confirm text to the
        // right edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = wheel(context, wheels);
        cityPicker = wheel(context, wheels);
        areaPicker = wheel(context, wheels);
        root.addView(wheels);

        // Changes cascade to the right: a new province refills the cities and, through fillCities,
        // the areas; a new city refills only the areas.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillAreas();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return root;
    }

    private TextView barText(Context context, String text, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    private NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so the wheel can only be scrolled
        // and no keyboard opens.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Zero width with weight 1 splits the row into three equal wheels.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public AddressPickerDialog setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reads the region file. Blocking; touches no view. */
    public void loadData() {
        // Filled locally and swapped in at the end. On any exception the trace is printed, and the
        // provinces fully parsed before it still replace the old list, so a missing file gives an
        // empty list.
        List<Region> loaded = new ArrayList<>();
        try {
            InputStream in = getContext().getAssets().open(REGION_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Expects an array of objects with name, code and cities, each city with name, code
            // and areas; a missing key throws and ends parsing at that point.
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                Region province = new Region(p.getString("name"), p.getString("code"));
                JSONArray cityArray = p.getJSONArray("cities");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    Region city = new Region(c.getString("name"), c.getString("code"));
                    JSONArray areaArray = c.getJSONArray("areas");
                    for (int k = 0; k < areaArray.length(); k++) {
                        JSONObject a = areaArray.getJSONObject(k);
                        city.children.add(new Region(a.getString("name"), a.getString("code")));
                    }
                    province.children.add(city);
                }
                loaded.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (provinces) {
            provinces.clear();
            provinces.addAll(loaded);
        }
    }

    @Override
    public void show() {
        // True only for a wheel that was never filled: setColumn always leaves non-null displayed
        // values, so the wheels are filled on the first show only and later shows reuse what is
        // already there.
        if (provincePicker.getMaxValue() == 0 && provincePicker.getDisplayedValues() == null) {
            setColumn(provincePicker, provinces);
            fillCities();
        }
        super.show();
    }

    private void fillCities() {
        Region province = selected(provincePicker, provinces);
        setColumn(cityPicker, province != null ? province.children : new ArrayList<Region>());
        fillAreas();
    }

    private void fillAreas() {
        Region province = selected(provincePicker, provinces);
        Region city = province != null ? selected(cityPicker, province.children) : null;
        setColumn(areaPicker, city != null ? city.children : new ArrayList<Region>());
    }

    private static void setColumn(NumberPicker picker, List<Region> regions) {
        // Cleared first because NumberPicker checks displayed values against its range: going from
        // 3 names to 10, setMaxValue(9) with the old 3-name array still set would index past its
        // end.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setValue(0);
        if (regions.isEmpty()) {
            picker.setMaxValue(0);
            // An empty level shows one blank entry and keeps the wheel at index 0.
            picker.setDisplayedValues(new String[]{""});
            return;
        }
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i).name;
        }
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
    }

    private static Region selected(NumberPicker picker, List<Region> regions) {
        int index = picker.getValue();
        // Out of range gives null, which is how a blank entry in an empty column reads: index 0
        // against a list of size 0.
        return index >= 0 && index < regions.size() ? regions.get(index) : null;
    }

    private void confirm() {
        Region province = selected(provincePicker, provinces);
        Region city = province != null ? selected(cityPicker, province.children) : null;
        Region area = city != null ? selected(areaPicker, city.children) : null;
        // Nothing is reported unless all three levels resolve, but the dialog closes either way.
        if (area != null && listener != null) {
            listener.onAddressSelected(province.name, city.name, area.name, province.code, city.code, area.code);
        }
        dismiss();
    }

    /**
     * Tree node: a province's children are cities, a city's children are areas, and an area has
     * none.
     */
    private static class Region {
        final String name;
        final String code;
        final List<Region> children = new ArrayList<>();

        Region(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String area, String provinceCode, String cityCode, String areaCode);
    }
}
