// Stand-in for FlycoDialog's BaseDialog (com.flyco.dialog.widget.base), which no registry here
// serves: a dialog whose subclass builds the content in onCreateView() and fills it in
// setUiBeforShow() each time it is shown; it sits centred at most of the screen width.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * T has no use here, as none of the library's chainable setters that return T, such as widthScale
 * or showAnim, are present.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's content; called once, when the dialog is first created. */
    public abstract View onCreateView();

    /** Puts the caller's settings on the views; called every time the dialog is shown. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutWindow(window);
        }
    }

    /** Centred at 85% of the screen width. */
    protected void layoutWindow(Window window) {
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }
}
