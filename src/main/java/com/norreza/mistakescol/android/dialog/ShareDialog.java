/*
 * A bottom-sheet dialog that shares a title, content, link and image through ShareHelper to one of
 * three SHARE_MEDIA targets, or copies the link to the clipboard. onCreateView inflates the layout
 * and finds the views, and setUiBeforShow then attaches this as their click listener. Every click
 * ends by dismissing the dialog.
 */
package com.norreza.mistakescol.android.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.f.ShareHelper;
import com.norreza.mistakescol.android.f.ToastUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends BottomBaseDialog<ShareDialog> implements View.OnClickListener {

    private ImageView qqView, wechatView, wechatCircleView, copyView;
    private TextView cancelView;

    /**
     * Cast to Activity for sharing, so a non-Activity context throws ClassCastException when a
     * share button is tapped.
     */
    private Context context;
    /**
     * Passed unchanged to ShareHelper; url is also the text the copy action puts on the clipboard.
     */
    private String title, content, url, imageUrl;

    public ShareDialog(Context context, String title, String content, String url, String imageUrl){
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_share, null);
        qqView = view.findViewById(R.id.qq_iv);
        wechatView = view.findViewById(R.id.wechat_iv);
        wechatCircleView = view.findViewById(R.id.wechatcircle_iv);
        copyView = view.findViewById(R.id.copy_iv);
        cancelView = view.findViewById(R.id.cancel_tv);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        qqView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        wechatCircleView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // cancel_tv has no case, so a tap on it only reaches the dismiss below.
        switch (view.getId()){
            case R.id.qq_iv:
                ShareHelper.getInstance().share((Activity) context, title, content, url, imageUrl, SHARE_MEDIA.QQ);
                break;

            case R.id.wechat_iv:
                ShareHelper.getInstance().share((Activity) context, title, content, url, imageUrl, SHARE_MEDIA.WEIXIN);
                break;

            case R.id.wechatcircle_iv:
                ShareHelper.getInstance().share((Activity) context, title, content, url, imageUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.copy_iv:
                // A clipboard failure is printed and no toast is shown, but the dialog is still
                // dismissed.
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip has a null label and holds only the url.
                    ClipData clipData = ClipData.newPlainText(null, url);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showToast("复制成功");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
        // Runs after every click, including each share action.
        dismiss();
    }
}
