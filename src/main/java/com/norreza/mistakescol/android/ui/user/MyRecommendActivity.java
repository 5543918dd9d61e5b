/*
 * Shows a paged list of recommended students under a header whose reward-rule row opens a browser
 * page. Loads go through UserApi, and replies are handled in onSuccess2 and onFailure2. initData
 * wires the reload and load-more listeners, attaches the header and adapter, then requests the
 * first page. currentPage is the state shared between the load-more listener and the success
 * handler: a request asks for currentPage + 1, but the counter only advances when that page
 * arrives with items. The full-screen loading, content, empty and error states are used only for
 * first loads; later pages report through the list footer and toasts.
 */
package com.norreza.mistakescol.android.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.caltezo.http.ApiCallback;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.entity.ResultBO;
import com.caltezo.widget.WkListView;
import com.caltezo.widget.loadDataLayout.LoadDataLayout;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.adapter.RecommendAdapter;
import com.norreza.mistakescol.android.base.BaseRxActivity;
import com.norreza.mistakescol.android.api.AppConfig;
import com.norreza.mistakescol.android.api.UserApi;
import com.norreza.mistakescol.android.entity.MyRecommendEntity;
import com.norreza.mistakescol.android.ui.BrowserActivity;

import java.util.ArrayList;

public class MyRecommendActivity extends BaseRxActivity {

    @BindView(R.id.listview)
    WkListView listview;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;

    /**
     * Pages are numbered from 1, and first loads and refreshes both reset currentPage to this
     * value.
     */
    private final int firstPage = 1;
    private int currentPage = firstPage;

    private RecommendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recommend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText("我推荐的学员");
        loadDataView.setOnReloadListener(new LoadDataLayout.OnReloadListener() {
            @Override
            public void onReload(View v, int id) {
                // A reload from the error or empty view starts over at page one as a first load,
                // so the loading state shows again.
                loadData(firstPage, ApiCallback.RequestCallback.FISTLOAD);
            }
        });
        listview.setOnWkListViewListener(new WkListView.OnWkListViewListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one received without moving currentPage, so a
                // failed request is retried: with currentPage 2, a failure leaves it at 2 and the
                // next scroll asks for 3 again.
                loadData(currentPage + 1, ApiCallback.RequestCallback.LOADMORE);
            }
        });
        adapter = new RecommendAdapter(context);
        View headView = LayoutInflater.from(context).inflate(R.layout.my_recommend_header, null);
        LinearLayout rewardRuleLayout = (LinearLayout) headView.findViewById(R.id.reward_rule_layout);
        rewardRuleLayout.setOnClickListener(new View.OnClickListener() {//奖励规则
            @Override
            public void onClick(View view) {
                BrowserActivity.start(context, "奖励规则", AppConfig.getInstance().getRewardRuleUrl());
            }
        });
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        // currentPage still equals firstPage here, so this is the page-one request.
        loadData(currentPage, ApiCallback.RequestCallback.FISTLOAD);
    }


    public void loadData(int page, ApiCallback.RequestCallback requestCallback) {
        // Only first loads show the full-screen loading state; load-more keeps the list visible
        // and uses its footer.
        if (requestCallback == ApiCallback.RequestCallback.FISTLOAD) {
            loadDataView.showLoading();
        }
        // The 1 is the request id that the case 1 branches of onSuccess2 and onFailure2 match on.
        UserApi.getRecommendList(page, requestCallback, 1, hashCode());
    }

    @Override
    public void onSuccess2(int what, String result, String tag, ResultBO resultBO, ApiCallback.RequestCallback requestCallback, String msg) {
        int status = ResponseUtil.getStatus(result);
        String info = ResponseUtil.getMessage(result);
        switch (what) {
            case 1://推荐学员列表
                ArrayList<MyRecommendEntity.ListBean> items = new ArrayList<>();
                // A parse failure is printed and swallowed, leaving items empty, so the reply then
                // follows the empty-result path below.
                try {
                    String data = ResponseUtil.getData(result);
                    MyRecommendEntity entity = JsonUtils.fromJson(data, MyRecommendEntity.class);
                    if (entity != null && entity.getList() != null) {
                        items.clear();
                        items.addAll(entity.getList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success requires status 1 and at least one item; any other combination goes to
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
                        // Load-more is the only case that advances the page, and only once items
                        // arrived: with currentPage 1, a page-2 reply with items sets it to 2.
                        currentPage++;
                        adapter.appendItems(items);
                    }
                    listview.stopLoadMore();
                    // StringUtils.hasMore, given this page's item count and 10, decides whether
                    // the footer keeps offering more pages.
                    listview.setLoadMoreEnable(StringUtils.hasMore(items.size(),10), "全部加载完成");
                } else {
                    // An empty or failed first load shows the empty view. Later loads keep the
                    // list and stop the footer, then either toast the server message when status
                    // is not 1 or close load-more when the page was simply empty.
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
        // For request 1, the footer is stopped and the message toasted in every case; the error
        // view appears only on first loads, so a failed load-more keeps the list.
        switch (what) {
            case 1:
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
