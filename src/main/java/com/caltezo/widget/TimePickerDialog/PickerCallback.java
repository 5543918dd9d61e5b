package com.caltezo.widget.TimePickerDialog;

/**
 * Callbacks of PickerDialog.
 */
public final class PickerCallback {

    private PickerCallback() {
    }

    public interface OnDateSetListener {
        /** millseconds is the picked date at 00:00 local time. */
        void onDateSet(PickerDialog timePickerView, long millseconds);
    }
}
