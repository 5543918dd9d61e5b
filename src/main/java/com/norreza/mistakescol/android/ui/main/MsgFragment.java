/*
 * Shows a paginated list of messages with a full-screen loading/empty/error view, pull-to-refresh
 * and load-more, and expands a message in place after fetching its detail when it is tapped. Every
 * request is sent through UserApi tagged with this fragment's hashCode, and its answer arrives in
 * onSuccess2 or onFailure2. The page counter, the index of the tapped item and the refresh guard
 * carry state between a request and its response. The unread badge on the hosting MainActivity is
 * set from each parsed list response and lowered by one when an unviewed message is first opened.
 */
package com.norreza.mistakescol.android.ui.main;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.caltezo.entity.ResultBO;
import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.DensityUtils;
import com.caltezo.util.StringUtils;
import com.caltezo.widget.TitleBarLayout;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.WkSwipeRefreshLayout;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.adapter.MsgAdapter;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.base.BaseRxFragment;
import com.norreza.mistakescol.android.entity.MsgEntity;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

/**
 * Message list tab. Request code 1 (listRequestCode) loads a page of messages, and request
 * code 2 (detailRequestCode) fetches one message's content. Both responses come back through
 * onSuccess2 and onFailure2, switched on that code.
 */
public class MsgFragment extends BaseRxFragment {


    /**
     * Views filled in by MsgFragment_ViewBinding from the inflated layout; unbind sets them back
     * to null.
     */
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.swipe_refresh_layout)
    WkSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.listview)
    WkListView listview;
    @BindView(R.id.titlebar)
    TitleBarLayout titlebar;
    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebarLayout;

    private MsgAdapter adapter;

    /**
     * Both codes are final fields with constant initializers, so they count as constants and can
     * be used as case labels in onSuccess2 and onFailure2.
     */
    private final int listRequestCode = 1;
    private final int detailRequestCode = 2;

    /**
     * Last page shown. It is reset to 1 by a first load or either refresh, and it advances only
     * when a load-more response brings items, so load-more always asks for currentPage + 1.
     */
    private int currentPage = 1;

    /**
     * initView already loads page 1, so the first onResume skips refreshData to avoid a second
     * request.
     */
    private boolean isFirstResume = true;

    /**
     * Set on tap and read when the detail response arrives; the content is written to whatever
     * item sits at this index at that moment.
     */
    private int clickedPosition;

    /**
     * Stops refreshData from starting a second REFRESHEX while one is pending; every list success
     * or failure clears it.
     */
    private boolean isRefreshing = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg;
    }


    @Override
    protected void initView(View main_views) {
        // Title height is the 79dp header minus the status bar. For example, at density 2 the
        // header is 158px, and with a 50px status bar the title gets 108px.
        int headerHeight = DensityUtils.dp2px(context, 79.0F);
        int titleHeight = headerHeight - ImmersionBar.getStatusBarHeight(getActivity());
        // Below KitKat the outer title layout is resized as well; on newer versions only the title
        // bar is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) titlebarLayout.getLayoutParams();
            linearLayoutParams.height = titleHeight;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titlebar.getLayoutParams();
        layoutParams.height = titleHeight;

        initImmersionBar();

        loadDataView.setTipTextSize(21);
        loadDataView.setEmptyImage(R.mipmap.no_msg_517x455_icon);
        loadDataView.setEmptyText("");
        loadDataView.setErrorText("");
        loadDataView.setReloadBtnTextColor(0);
        loadDataView.setReloadBtnBackground(R.mipmap.reflash_358x95_icon);

        // The reload button retries page 1 as FISTLOAD, so a success shows the content or empty
        // view and a failure shows the error view again.
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int tag) {
                loadDataView.showLoading();
                loadData(1, ApiCallback.RequestCallback.FISTLOAD);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // REFRESH replaces the items but leaves loadDataView alone; the swipe indicator is
                // the only progress shown.
                loadData(1, ApiCallback.RequestCallback.REFRESH);
            }
        });

        listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // currentPage is not advanced here, only in onSuccess2, so a failed load-more can
                // be retried for the same page.
                loadData(currentPage + 1, ApiCallback.RequestCallback.LOADMORE);
            }
        });

        adapter = new MsgAdapter(context);

        adapter.setListener(new MsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks the index against the current items before using it.
                if (adapter.getItems() != null && adapter.getItems().size() > 0 && position >= 0 && position < adapter.getItems().size()) {
                    clickedPosition = position;
                    showLoading();
                    // The id is turned into a String by concatenation; the hashCode tag routes the
                    // response back to this fragment.
                    UserApi.getMsgDetail(adapter.getItems().get(position).getId() + "", detailRequestCode, MsgFragment.this.hashCode());
                }
            }
        });

        listview.setAdapter(adapter);

        loadData(1, ApiCallback.RequestCallback.FISTLOAD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user returning to this tab gets a REFRESHEX refresh, which keeps expanded
        // messages open.
        if (isLoggedIn() && !isFirstResume) {
            refreshData();
        }
        isFirstResume = false;
    }

    /**
     * Only FISTLOAD switches to the full-screen loading view; the other kinds rely on the swipe
     * indicator or the load-more footer.
     */
    public void loadData(int page, ApiCallback.RequestCallback requestCallback) {
        if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
            loadDataView.showLoading();
        }
        UserApi.getMsgList(page, requestCallback, listRequestCode, hashCode());
    }

    public void refreshData() {
        // Does nothing while the views are unbound or a refresh is already running.
        if (loadDataView != null && !isRefreshing) {
            isRefreshing = true;
            mSwipeRefreshLayout.setRefreshing(true);
            loadData(1, ApiCallback.RequestCallback.REFRESHEX);
        }
    }

    @Override
    public void onSuccess2(int resultCode, String resultJson, String resultUrl, ResultBO resultBO,
                           ApiCallback.RequestCallback requestCallback, String resultDesc) {
        // A status of 1 is taken as success by both branches below.
        int status = ResponseUtil.getStatus(resultJson);
        String message = ResponseUtil.getMessage(resultJson);
        switch (resultCode) {
            case listRequestCode:
                mSwipeRefreshLayout.setRefreshing(false);
                // Any parse error is caught and leaves this list empty, which sends the response
                // down the empty/failure path below.
                ArrayList<MsgEntity.ListBean> list = new ArrayList<>();
                try {
                    MsgEntity entity = JsonUtils.fromJson(ResponseUtil.getData(resultJson), MsgEntity.class);
                    if (entity != null) {
                        // The badge is updated from unread_count whenever the data parses, for
                        // every kind of list request.
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).setMsgBadge(entity.getUnread_count());
                        }
                        if (entity.getList() != null) {
                            list.clear();
                            list.addAll(entity.getList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is changed only when the status is 1 and the page has items.
                if (status == 1 && list.size() > 0) {
                    if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {//第一次加载数据
                        loadDataView.showContent();
                        currentPage = 1;
                        adapter.replaceItems(list);
                        listview.setSelection(0);
                    } else if (requestCallback == ApiCallback.RequestCallback.REFRESH) {//刷新数据
                        currentPage = 1;
                        adapter.replaceItems(list);
                    } else if (requestCallback == ApiCallback.RequestCallback.REFRESHEX) {
                        currentPage = 1;
                        // 保留已展开消息的展开状态和内容
                        ArrayList<MsgEntity.ListBean> list1 = adapter.getItems();
                        if (list1 != null && list1.size() > 0) {
                            for (MsgEntity.ListBean bean : list1) {
                                for (MsgEntity.ListBean bean1 : list) {
                                    if (bean.getId() == bean1.getId()) {
                                        bean1.setIsOpen(bean.getIsOpen());
                                        bean1.setContent(bean.getContent());
                                        break;
                                    }
                                }
                            }
                        }
                        adapter.replaceItems(list);
                    } else {
                        // Any other kind (load-more) appends the page and moves the page counter
                        // forward.
                        currentPage++;
                        adapter.appendItems(list);
                    }
                    listview.stopLoadMore();
                    // Load more stays enabled only when StringUtils.hasMore accepts this page's
                    // size against a page size of 10.
                    listview.setLoadMoreEnable(StringUtils.hasMore(list.size(), 10), "全部加载完成");
                    isRefreshing = false;
                } else {
                    isRefreshing = false;
                    if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
                        loadDataView.showEmpty();
                    } else {
                        listview.stopLoadMore();
                        if (status != 1) {
                            showToast(message);
                        } else {
                            listview.stopLoadMore();
                            listview.setLoadMoreEnable(false, "全部加载完成");
                        }
                    }
                }
                break;
            case detailRequestCode:
                dismissLoadingDialog();
                if (status == 1) {
                    MsgEntity entity = JsonUtils.fromJson(ResponseUtil.getData(resultJson), MsgEntity.class);
                    if (entity != null) {
                        // The same bounds check is repeated because the items may have been
                        // replaced since the tap.
                        if (adapter.getItems() != null && adapter.getItems().size() > 0 && clickedPosition >= 0 && clickedPosition < adapter.getItems().size()) {
                            // A view_status of 0 lowers the badge by one, clamped at zero, so a
                            // badge of 3 becomes 2 and a badge of 0 stays 0. Setting view_status
                            // to 1 below keeps a second open from lowering it again.
                            if (adapter.getItems().get(clickedPosition).getView_status() == 0) {
                                if (context != null && context instanceof MainActivity) {
                                    int unread = ((MainActivity) context).getMsgCount() - 1;
                                    ((MainActivity) context).setMsgBadge(unread < 0 ? 0 : unread);
                                }
                            }
                            // Stores the fetched content, marks the item viewed and open, then
                            // redraws the list.
                            adapter.getItems().get(clickedPosition).setContent(entity.getContent());
                            adapter.getItems().get(clickedPosition).setView_status(1);
                            adapter.getItems().get(clickedPosition).setIsOpen(1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On a non-1 status the item stays unchanged and the server message is shown.
                    showToast(message);
                }
                break;
        }
    }

    @Override
    public void onFailure2(int code, ApiCallback.ErrorCallback
            errorCallback, ApiCallback.RequestCallback requestCallback, String errorDesc) {
        // A failed list request stops both indicators and clears the refresh guard. Only a
        // FISTLOAD failure swaps in the error view with its reload button.
        switch (code) {
            case listRequestCode:
                mSwipeRefreshLayout.setRefreshing(false);
                listview.stopLoadMore();
                //第一次加载失败，可点击刷新
                if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
                    loadDataView.showError();
                }
                showToast(errorDesc);
                isRefreshing = false;
                break;
            case detailRequestCode:
                // A failed detail request leaves the tapped item as it was.
                dismissLoadingDialog();
                showToast(errorDesc);
                break;
        }
    }
}
