package com.caltezo.widget.TimePickerDialog;

/**
 * The settings a PickerDialog.Builder collects.
 */
public class PickerConfig {

    public enum Type {
        /** Year and month columns only. */
        YEAR_MONTH
    }

    /** Null shows year, month and day. */
    public Type type;
    public String cancelText = "取消";
    public String sureText = "确定";
    public String titleText = "";
    public String yearText = "";
    public String monthText = "";
    public String dayText = "";
    public boolean cyclic = true;
    public long minMillis = 0;
    public long maxMillis = 4102444800000L; // 2100-01-01
    public long currentMillis = System.currentTimeMillis();
    public int themeColor = 0xFF2E7DF6;
    public int normalTextColor = 0xFF999999;
    public int selectedTextColor = 0xFF333333;
    public int textSize = 15;
    public PickerCallback.OnDateSetListener callback;
}
