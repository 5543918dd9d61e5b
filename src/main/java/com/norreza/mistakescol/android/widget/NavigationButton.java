/*
 * A FrameLayout that inflates an icon, a title and a count badge, and also carries a class, a
 * string tag and an optional Fragment for its caller. setup fills in the icon and title and stores
 * the class, deriving the tag from the class name. setSelected passes the selected state down to
 * the icon and the title. getTag returns that derived string, so it is null until setup has run.
 */
package com.norreza.mistakescol.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreza.mistakescol.android.R;

public class NavigationButton extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView dotView;
    /**
     * Holds the last value passed to setMsgCount; the badge text is derived from it.
     */
    private int msgCount;

    private String tag;
    private Class<?> clx;
    /**
     * Stays null until a caller stores an instance with setFragment; this class never creates one.
     */
    private Fragment fragment = null;

    public NavigationButton(Context context) {
        super(context);
        initViews();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor runs this. The inflated layout must contain all three ids, or the lookups
     * yield null views and later calls throw.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The inflated item is attached directly to this FrameLayout, so the three lookups below
        // search it.
        inflater.inflate(R.layout.layout_nav_item, this, true);
        iconView = findViewById(R.id.nav_iv_icon);
        titleView = findViewById(R.id.nav_tv_title);
        dotView = findViewById(R.id.nav_tv_dot);
    }

    @Override
    public void setSelected(boolean selected) {
        // Forwarding the state to the icon and title lets their own state-based drawables or
        // colors follow the selection.
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void setMsgCount(int count) {
        msgCount = count;
        // A count of zero or less hides the badge, and a count of 3 shows "3". The text is updated
        // even when the badge is hidden.
        dotView.setVisibility(count>0?VISIBLE:GONE);
        dotView.setText(String.valueOf(count));
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setup(@DrawableRes int icon, @StringRes int text, Class<?> clz) {
        iconView.setImageResource(icon);
        titleView.setText(text);
        clx = clz;
        // The tag becomes the fully qualified class name. A null clz throws here, after the icon
        // and title have already been set.
        tag = clx.getName();
    }

    public Class<?> getClx() {
        return clx;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This covariant override returns the string from setup, so a value stored through View.setTag
     * is never returned by this method.
     */
    @Override
    public String getTag() {
        return tag;
    }
}
