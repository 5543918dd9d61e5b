/*
 * A titleless, non-cancellable dialog with a transparent window background that shows an update
 * download's progress as a bar and a percentage. Every constructor runs initView, and the caller
 * then pushes values through setProgress.
 */
package com.norreza.mistakescol.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;

public class UpdateProgressDialog extends Dialog{
    private TextView textView;
    private ProgressBar progressBar;

    private Context context;

    public UpdateProgressDialog(Context context){
        super(context);
        initView(context);
    }

    public UpdateProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected UpdateProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_update);
        textView = findViewById(R.id.update_text);
        progressBar = findViewById(R.id.update_pro);
    }

    /**
     * The text is the downing string plus the number and "%", so 45 shows that string followed by
     * "45%". The bar uses the maximum set in the layout.
     */
    public void setProgress(int progress){
        textView.setText(context.getString(R.string.downing) + progress + "%");
        progressBar.setProgress(progress);
    }
}
