/*
 * Runs a five-button bottom navigation in which each NavigationButton carries an icon, a label and
 * a fragment class. Switching tabs detaches the old tab's fragment and either attaches the new one
 * or creates it on first use inside containerId. setup must be called after the views are bound
 * and before any switch, because switchTab and switchFragment use the fields it stores. The
 * picture, message, mistake-collection and me tabs need a login and report numbers 1 to 4 through
 * TabSwitchListener.onLoginRequired; the picture tab also asks canSwitchTab(1). Tapping the tab
 * that is already selected notifies TabReselectListener instead of switching.
 */
package com.norreza.mistakescol.android.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.caltezo.utils.DateUtils;
import com.caltezo.widget.TimePickerDialog.PickerCallback;
import com.caltezo.widget.TimePickerDialog.PickerConfig;
import com.caltezo.widget.TimePickerDialog.PickerDialog;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.base.BaseFragment;
import com.norreza.mistakescol.android.widget.NavigationButton;

import java.util.List;

public class NavFragment extends BaseFragment {


    @BindView(R.id.nav_item_index)
    NavigationButton navItemIndex;
    @BindView(R.id.nav_item_msg)
    NavigationButton navItemMsg;
    @BindView(R.id.nav_item_mistakescol)
    NavigationButton navItemMistakescol;
    @BindView(R.id.nav_item_takeapicture)
    NavigationButton navItemTakeapicture;
    @BindView(R.id.nav_item_me)
    NavigationButton navItemMe;


    /**
     * Used only to instantiate tab fragments by class name.
     */
    private Context context;
    /**
     * FragmentManager 对象
     */
    private FragmentManager fragmentManager;
    /**
     * 指定Framgent加载的id
     */
    private int containerId;

    /**
     * 当前选中的导航按钮
     */
    private NavigationButton currentButton;

    /***
     * 导航栏按钮重复点击监听
     *
     */
    private TabReselectListener reselectListener;

    /**
     * Gates tab switches; when it is null, switchTab skips the login checks and always switches.
     */
    private TabSwitchListener switchListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nav;
    }


    @Override
    protected void initView(View main_views) {
        // Stores each button's icon, label and fragment class; the fragment itself is created the
        // first time its tab is selected.
        navItemIndex.setup(R.drawable.tab_icon_one, R.string.main_tab_name_one, IndexFragment.class);
        navItemTakeapicture.setup(R.drawable.tab_icon_two, R.string.main_tab_name_two, TakeAPictureFragment.class);
        navItemMsg.setup(R.drawable.tab_icon_three, R.string.main_tab_name_three, MsgFragment.class);
        navItemMistakescol.setup(R.drawable.tab_icon_four, R.string.main_tab_name_four, MistakesColFragment.class);
        navItemMe.setup(R.drawable.tab_icon_five, R.string.main_tab_name_five, MeFragment.class);
    }

    @OnClick({R.id.nav_item_index, R.id.nav_item_msg, R.id.nav_item_mistakescol, R.id.nav_item_takeapicture, R.id.nav_item_me})
    public void onClickView(View v) {
        if (v instanceof NavigationButton) {
            NavigationButton nav = (NavigationButton) v;
            switchTab(nav);
        }
    }

    /**
     * Stores the collaborators, removes every other fragment already in the manager so no tab
     * fragment is attached, then selects the index tab.
     */
    public void setup(Context context, FragmentManager fragmentManager, int containerId,
                      TabReselectListener reselectListener, TabSwitchListener switchListener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.reselectListener = reselectListener;
        this.switchListener = switchListener;

        removeOtherFragments();
        switchTab(navItemIndex);
    }

    /**
     * Maps 0 to index, 1 to picture, 2 to message, 3 to mistake collection and 4 to me; other
     * values do nothing. A logged-out user gets onLoginRequired with the same number and no
     * switch.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                if (navItemIndex != null)
                    switchTab(navItemIndex);
                break;
            case 1:
                if (isLoggedIn()) {
                    if (navItemTakeapicture != null)
                        switchTab(navItemTakeapicture);
                } else {
                    if (switchListener != null)
                        switchListener.onLoginRequired(1);
                }
                break;
            case 2:
                if (isLoggedIn()) {
                    if (navItemMsg != null)
                        switchTab(navItemMsg);
                } else {
                    if (switchListener != null)
                        switchListener.onLoginRequired(2);
                }
                break;
            case 3:
                if (isLoggedIn()) {
                    if (navItemMistakescol != null)
                        switchTab(navItemMistakescol);
                } else {
                    if (switchListener != null)
                        switchListener.onLoginRequired(3);
                }
                break;
            case 4:
                if (isLoggedIn()) {
                    if (navItemMe != null)
                        switchTab(navItemMe);
                } else {
                    if (switchListener != null)
                        switchListener.onLoginRequired(4);
                }
                break;
        }
    }

    /**
     * Does nothing while the views are unbound; MsgFragment's badge updates arrive through the
     * hosting activity.
     */
    public void setMsgBadge(int count) {
        if (navItemMsg != null)
            navItemMsg.setMsgCount(count);
    }

    /**
     * Returns 0 while the views are unbound.
     */
    public int getMsgCount() {
        return navItemMsg != null ? navItemMsg.getMsgCount() : 0;
    }

    /**
     * 移除FragmentManager中除自身以外的所有Fragment
     */
    private void removeOtherFragments() {
        // commitNow runs the removals at once, so they finish before switchTab in setup adds the
        // first tab's fragment.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        List<Fragment> list = fragmentManager.getFragments();
        if (ft != null && list != null && list.size() != 0) {
            boolean removeFlag = false;
            for (Fragment fragment : list) {
                // Skips this fragment and any null entries in the manager's list.
                if (fragment != NavFragment.this && fragment != null) {
                    ft.remove(fragment);
                    removeFlag = true;
                }
            }
            if (removeFlag) {
                ft.commitNow();
            }
        }
    }

    /***
     * 处理选中的点击事件
     *
     * @param newNavItem 当前的导航栏
     */
    private void switchTab(NavigationButton newNavItem) {
        // The login check comes first, then canSwitchTab, and only for the picture tab; each check
        // returns early and leaves the current tab selected.
        if (newNavItem == navItemTakeapicture) {
            if (!isLoggedIn() && switchListener != null) {
                switchListener.onLoginRequired(1);
                return;
            }
            if (switchListener != null && !switchListener.canSwitchTab(1)) {
                return;
            }
        } else if (newNavItem == navItemMsg) {
            if (!isLoggedIn() && switchListener != null) {
                switchListener.onLoginRequired(2);
                return;
            }
        } else if (newNavItem == navItemMistakescol) {
            if (!isLoggedIn() && switchListener != null) {
                switchListener.onLoginRequired(3);
                return;
            }
        } else if (newNavItem == navItemMe) {
            if (!isLoggedIn() && switchListener != null) {
                switchListener.onLoginRequired(4);
                return;
            }
        }

        // Selecting the current button only sends a reselect notice and starts no transaction.
        NavigationButton oldItem = null;
        if (currentButton != null) {
            oldItem = currentButton;
            if (oldItem == newNavItem) {
                notifyReselected(oldItem);
                return;
            }
            oldItem.setSelected(false);
        }
        newNavItem.setSelected(true);
        switchFragment(oldItem, newNavItem);
        // currentButton changes only after the transaction has been queued, so a blocked or
        // reselected tap leaves it as it was.
        currentButton = newNavItem;
    }

    /***
     * 处理选中的事件，对于切换Fragment而言
     *
     * @param oldItem 上一次点击的item
     * @param newItem 当前点击的item
     */
    private void switchFragment(NavigationButton oldItem, NavigationButton newItem) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (oldItem != null && oldItem.getFragment() != null) {
            // 从视图结构中detach掉，只是和UI图上进行剥离，实例还在FragmentManager中管理
            // 会执行到onPause()和onDestroyView()，但是不会执行onDestory()
            ft.detach(oldItem.getFragment());
        }

        if (newItem != null) {
            // On first selection the fragment is created from the button's class and added under
            // the button's tag, then cached on the button. Later selections reattach the same
            // instance, which brings it back to onResume; for MsgFragment that triggers
            // refreshData.
            if (newItem.getFragment() == null) {
                Fragment fragment = Fragment.instantiate(context, newItem.getClx().getName(), null);
                ft.add(containerId, fragment, newItem.getTag());
                newItem.setFragment(fragment);
            } else {
                ft.attach(newItem.getFragment());
            }
        }
        // Unlike removeOtherFragments, this commit is queued and runs later on the main thread.
        ft.commit();
    }


    /**
     * 如果是已经选中的导航，就通知外部重新选择
     *
     * @param newItem 当前的点击的item
     */
    private void notifyReselected(NavigationButton newItem) {
        if (reselectListener != null) {
            reselectListener.onTabReselected(newItem);
        }
    }

    /**
     * Each getter returns null while the button is unbound or before its tab has been opened, and
     * casts to the class set in initView.
     */
    public IndexFragment getIndexFragment() {
        return navItemIndex != null ? (IndexFragment) navItemIndex.getFragment() : null;
    }

    public TakeAPictureFragment getTakeAPictureFragment() {
        return navItemTakeapicture != null ? (TakeAPictureFragment) navItemTakeapicture.getFragment() : null;
    }

    public MsgFragment getMsgFragment() {
        return navItemMsg != null ? (MsgFragment) navItemMsg.getFragment() : null;
    }

    public MistakesColFragment getMistakesColFragment() {
        return navItemMistakescol != null ? (MistakesColFragment) navItemMistakescol.getFragment() : null;
    }

    public MeFragment getMeFragment() {
        return navItemMe != null ? (MeFragment) navItemMe.getFragment() : null;
    }

    //日期选择器
    private void showTimePicker() {
        new PickerDialog.Builder()
                .setCallback(new PickerCallback.OnDateSetListener() {
                    @Override
                    public void onDateSet(PickerDialog timePickerView, long millseconds) {
                    }
                })
                .setCancelText("取消")
                .setSureText("确定")
                .setTitleText("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillis(DateUtils.parseToMillis("1970-01-01", "yyyy-MM-dd"))
                .setMaxMillis(System.currentTimeMillis())
                .setCurrentMillis(DateUtils.parseToMillis(DateUtils.formatDate(System.currentTimeMillis()), "yyyy-MM-dd"))
                .setThemeColor(getResources().getColor(R.color.colorAccent))
                .setType(PickerConfig.Type.YEAR_MONTH)
                .setNormalTextColor(Color.parseColor("#999999"))
                .setSelectedTextColor(Color.parseColor("#999999"))
                .setTextSize(15)
                .build()
                .show(getActivity().getSupportFragmentManager(), "all");
    }

    //点击回调
    public interface TabReselectListener {
        void onTabReselected(NavigationButton newNavItem);
    }

    //tab切换回调
    public interface TabSwitchListener {
        /**
         * Returning false keeps the current tab; it is asked only for index 1.
         */
        boolean canSwitchTab(int index);

        /**
         * Receives 1 to 4, the same numbers selectTab uses.
         */
        void onLoginRequired(int index);
    }
}
