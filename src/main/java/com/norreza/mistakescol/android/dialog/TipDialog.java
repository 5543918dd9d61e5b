/*
 * A modal tip dialog that is configured through chained setters before it is shown. setUiBeforShow
 * reads those values to fill the title and content, optionally show a "don't show again" checkbox,
 * and choose between a single acknowledge button and a yes/no pair. Button clicks forward to the
 * listener and then dismiss. The back key and outside touches are disabled, so only a button
 * closes it.
 */
package com.norreza.mistakescol.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class TipDialog extends BaseDialog<TipDialog> implements View.OnClickListener{
    private TextView titleView;
    private TextView contentView;
    private TextView knowView;

    private CheckBox noAgainCheckBox;
    private LinearLayout buttonLayout;
    private TextView noView;
    private TextView yesView;

    private TipDialogListener listener;
    private String title, content, noText, yesText, noAgainText;
    private boolean showNoAgain = false;
    /**
     * Any value other than 0 or 1 leaves the button views as the layout defines them and registers
     * no click listeners.
     */
    private int mode = 0; //0为单个“知道了”按钮，1为是/否按钮

    private Context context;

    public TipDialog(Context context){
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_iknow, null);
        titleView = view.findViewById(R.id.title_tv);
        contentView = view.findViewById(R.id.content_tv);
        noAgainCheckBox = view.findViewById(R.id.next_noagain_cb);

        knowView = view.findViewById(R.id.know_tv);
        buttonLayout = view.findViewById(R.id.yes_no_layout);
        noView = view.findViewById(R.id.no_tv);
        yesView = view.findViewById(R.id.yes_tv);

        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The setters take effect only if called before show, because the fields are read here; a
        // null title or content shows empty text.
        titleView.setText(title);
        contentView.setText(content);
        if(showNoAgain){
            noAgainCheckBox.setVisibility(View.VISIBLE);
            // A null or empty noAgainText keeps the checkbox label from the layout.
            if(!TextUtils.isEmpty(noAgainText)){
                noAgainCheckBox.setText(noAgainText);
            }
            noAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The listener is read at each change, so it can be set after the dialog is
                    // shown. It fires on both checking and unchecking.
                    if(listener != null){
                        listener.onNoAgainChanged(checked);
                    }
                }
            });
        }else{
            noAgainCheckBox.setVisibility(View.GONE);
        }

        if(mode == 0){
            buttonLayout.setVisibility(View.GONE);
            knowView.setVisibility(View.VISIBLE);
            knowView.setOnClickListener(this);
        }else if(mode == 1){
            knowView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            // Yes/no labels come only from setNoText and setYesText; if they are unset the buttons
            // show empty text.
            noView.setText(noText);
            yesView.setText(yesText);
            noView.setOnClickListener(this);
            yesView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener callback runs before the dismiss below; without a listener a click only
        // dismisses.
        switch (view.getId()) {
            case R.id.know_tv:
                if(listener != null){
                    listener.onKnow();
                }
                break;

            case R.id.no_tv:
                if(listener != null){
                    listener.onNo();
                }
                break;

            case R.id.yes_tv:
                if(listener != null){
                    listener.onYes();
                }
                break;
        }
        dismiss();
    }

    /**
     * Every setter returns this so calls can be chained before show.
     */
    public TipDialog setTitleText(String text){
        this.title = text;
        return this;
    }

    public TipDialog setContentText(String text){
        this.content = text;
        return this;
    }

    public TipDialog setNoText(String text){
        this.noText = text;
        return this;
    }

    public TipDialog setYesText(String text){
        this.yesText = text;
        return this;
    }

    public TipDialog setShowNoAgain(boolean show){
        this.showNoAgain = show;
        return this;
    }

    public TipDialog setNoAgainText(String text){
        this.noAgainText = text;
        return this;
    }

    public TipDialog setMode(int mode){
        this.mode = mode;
        return this;
    }

    public TipDialog setListener(TipDialogListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * onNoAgainChanged fires only when setShowNoAgain(true) was used.
     */
    public interface TipDialogListener{
        void onKnow();
        void onYes();
        void onNo();
        void onNoAgainChanged(boolean check);
    }
}
