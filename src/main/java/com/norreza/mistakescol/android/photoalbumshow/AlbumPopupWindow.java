/*
 * Builds a full-width, content-height popup for the album list that slides in with the AnimBottom
 * style and has a transparent background. Releasing a touch above the top edge of the pop_layout
 * child closes it.
 */
package com.norreza.mistakescol.android.photoalbumshow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norreza.mistakescol.android.R;

public class AlbumPopupWindow extends PopupWindow {
    public AlbumPopupWindow(Context context, final View popupView) {
        super(context);
        // 设置布局的控件
        setContentView(popupView);
        // 宽度设置为全屏
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度设置为布局高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        popupView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in popupView's coordinates: getTop() is pop_layout's offset
                // inside popupView, and event.getY() is measured against popupView. A release in
                // the band above the list therefore counts as a tap outside it.
                int height = popupView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including ones that do not
                // dismiss it.
                return true;
            }
        });
    }
}
