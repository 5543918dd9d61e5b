/*
 * Shows a paginated list of PagesDetailEntity items below a fixed header. Items are fetched
 * through UserApi.getPagesDetail, and replies are handled in onSuccess2 and onFailure2. initData
 * sets up the reload and load-more listeners, attaches the header and adapter, and requests page
 * one. currentPage links the request and reply sides: load-more asks for currentPage + 1, and only
 * a successful non-empty reply moves the counter. The full-screen loading, empty and error states
 * appear only for first loads; later requests report through the list footer and toasts.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.adapter.PagesAdapter;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.PagesDetailEntity;

import java.util.ArrayList;

public class PagesDetailActivity extends BaseRxActivity {

    @BindView(R.id.listview)
    WkListView listview;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    /**
     * Page numbering starts at 1; first loads and refreshes reset currentPage to this value.
     */
    private final int firstPage = 1;
    private int currentPage = firstPage;
    private PagesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pages_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("页数明细");
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int id) {
                // Reloading from the state layout restarts at page one as a first load.
                loadData(firstPage, ApiCallback.RequestCallback.FISTLOAD);
            }
        });
        listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // currentPage is left alone until the reply arrives, so after a failure the same
                // page is requested again: with currentPage 3, every retry asks for 4 until one
                // succeeds with items.
                loadData(currentPage + 1, ApiCallback.RequestCallback.LOADMORE);
            }
        });
        adapter = new PagesAdapter(context);
        // Inflated without a parent, so no container supplies layout parameters for the header's
        // root.
        View headView = LayoutInflater.from(context).inflate(R.layout.pages_detail_header, null);
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        loadData(currentPage, ApiCallback.RequestCallback.FISTLOAD);
    }


    public void loadData(int page,ApiCallback.RequestCallback requestCallback){
        // The full-screen loading state is shown only for first loads; load-more keeps the list on
        // screen.
        if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
            loadDataView.showLoading();
        }
        // Request id 1 is what the case 1 branches of both callbacks match.
        UserApi.getPagesDetail(page,requestCallback,1,hashCode());
    }

    @Override
    public void onSuccess2(int what, String result, String tag, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {
        int status = ResponseUtil.getStatus(result);
        String info = ResponseUtil.getMessage(result);
        switch (what) {
            case 1://页数明细列表
                ArrayList<PagesDetailEntity.ListBean> items = new ArrayList<>();
                // Any parse exception is printed and leaves items empty, so the reply is then
                // treated as an empty page.
                try {
                    String data = ResponseUtil.getData(result);
                    PagesDetailEntity entity = JsonUtils.fromJson(data, PagesDetailEntity.class);
                    if (entity != null && entity.getList() != null) {
                        items.clear();
                        items.addAll(entity.getList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs status 1 and a non-empty page; every other combination falls to
                // the else branch.
                if (status == 1 && items.size() > 0) {
                    if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
                        loadDataView.showContent();
                        currentPage = firstPage;
                        adapter.replaceItems(items);
                        listview.setSelection(0);
                    } else if (requestCallback == ApiCallback.RequestCallback.REFRESH) {
                        currentPage = firstPage;
                        adapter.replaceItems(items);
                    } else {
                        // Only a non-empty load-more advances the counter: a page-4 reply with
                        // items moves currentPage from 3 to 4.
                        currentPage++;
                        adapter.appendItems(items);
                    }
                    listview.stopLoadMore();
                    // StringUtils.hasMore, given this page's item count and 10, decides whether
                    // the footer still offers more pages.
                    listview.setLoadMoreEnable(StringUtils.hasMore(items.size(),10), "全部加载完成");
                } else {
                    // Empty or failed first loads show the empty view. For later loads the footer
                    // stops, and then either the server message is toasted when status is not 1,
                    // or load-more is closed when the page was empty.
                    if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
                        loadDataView.showEmpty();
                    } else {
                        listview.stopLoadMore();
                        if (status != 1) {
                            showToast(info);
                        } else {
                            listview.stopLoadMore();
                            listview.setLoadMoreEnable(false, "全部加载完成");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onFailure2(int what, ApiCallback.ErrorCallback callback, ApiCallback.RequestCallback requestCallback, String message) {
        switch (what) {
            case 1:
                // For request 1, the footer is stopped and the message toasted in every case; the
                // error view appears only on first loads, so a failed load-more keeps the list.
                listview.stopLoadMore();
                if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
                    loadDataView.showError();
                }
                showToast(message);
                break;
            default:
                break;
        }
    }
}
